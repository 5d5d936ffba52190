/*
 * An Android screen for composing a sticker image: the user draws with a brush, adds text and
 * stickers from assets, picks a background from assets, or adds a photo from the gallery or
 * camera, then saves the composed layout as a JPEG. Toolbar clicks go through onClick, which
 * closes the open panels and shows one panel. Picking an item in a panel either adds a view to the
 * stickerView frame or changes rltMain's background. Gallery and camera results arrive in
 * onActivityResult, where a camera photo passes through a UCrop step before it becomes an image
 * sticker. The selected sticker is kept in static Globle fields and the current text sticker in
 * Constant.tvSticker. Static methods such as addText reach the views through static fields, which
 * onCreate and initDefine must set first.
 */
package com.norvinix.developers.whatsapp.sticker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.StickerTextAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.Globle;
import com.norvinix.developers.whatsapp.sticker.classes.SquareImageView;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.download.FileUtils;
import com.norvinix.developers.whatsapp.sticker.drwaing.WTDrawingView;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerImageView;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerView;
import com.norvinix.developers.whatsapp.sticker.textsticker.MultiTouch;
import com.norvinix.developers.whatsapp.sticker.textsticker.ViewIdGenerator;
import com.norvinix.developers.whatsapp.sticker.utils.FilePath;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;

public class StickerEditActivity extends AppCompatActivity implements View.OnClickListener {
  AdView adView;
  /**
   * Static so the static text methods and the inner adapters can use it; set in onCreate before
   * any view setup runs.
   */
  static Context context;
  ImageView imgBack;
  Bitmap bitmap = null;
  /**
   * Request code for the gallery chooser that addPhoto starts; onActivityResult compares the
   * incoming code against it.
   */
  int ADD_PIC = 963;
  AssetManager assetManager;
  String[] imgPath;
  String[] imgBGPath;
  /**
   * Static frame that holds every text and image sticker, so the static addText and updateText can
   * add to it or relayout it.
   */
  public static FrameLayout stickerView;
  RelativeLayout rltMain;
  StickerAdapter stickerAdapter;
  ArrayList<String> arrStickerImages;
  ArrayList<String> arrBGImages;
  GridView gvSticker, gvBackground;
  int[] fontColor, brushColor;
  Random rnd;
  ArrayList<Typeface> arrOfFontStyle;
  ListView lvTextStyle;
  static RelativeLayout rltTextSticker;
  StickerTextAdapter stickerTextAdapter;
  RelativeLayout rltBackground;
  /**
   * Set to true at the start of saveImageToGallery, before the file is written.
   */
  public static boolean saveState;
  Rect realBounds;
  File file, outputFile;
  BackgroundAdapter backgroundAdapter;
  Uri uri;
  WTDrawingView wtDrawingView;
  RecyclerView rvBrushColor;
  LinearLayout llBrushView;
  static EditText etStickerText;
  /**
   * Holds the last capture of rltMain; saveBitmap recycles the old one before it takes a new one.
   */
  Bitmap saveBitmap = null;
  /**
   * isUpdate is true while an existing text is being edited (setOldText) and false for new text
   * (enableTextView). isTextOn is true while the text panel is open and false after addText or
   * updateText.
   */
  public static boolean isUpdate, isTextOn;
  /**
   * True after an asset background is picked, so saveBitmap keeps that image instead of filling
   * with white. saveBitmap resets it after each save.
   */
  boolean isBgImage;
  File imagefile;
  /**
   * Shared by the camera capture (".capture") and the save step ("<millis>image").
   */
  String fileName = "";
  SeekBar seekBarBrushSize;
  /**
   * Request code for the camera intent; a successful result starts the UCrop step.
   */
  int CAMERA_REQUEST_CODE = 222;
  /**
   * Last brush color tapped in the palette; disableView resets it to 0.
   */
  public static int selectColor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // context must be assigned before initDefine, because font loading and the adapters read it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sticker_edit);
    context = this;
    initDefine();
    initAction();
  }

  /**
   * Routes the six toolbar buttons and the canvas container rltMain to this activity's onClick.
   */
  private void initAction() {
    findViewById(R.id.llBrush).setOnClickListener(this);
    findViewById(R.id.llText).setOnClickListener(this);
    findViewById(R.id.llSticker).setOnClickListener(this);
    findViewById(R.id.llBGColor).setOnClickListener(this);
    findViewById(R.id.llGallery).setOnClickListener(this);
    findViewById(R.id.llCamera).setOnClickListener(this);
    findViewById(R.id.rltMain).setOnClickListener(this);
  }

  /**
   * Views are looked up before the adapters are attached. setTextFontStyle must run before
   * setTextFontColor, because the text adapter is built with arrOfFontStyle. setStickerAdapter
   * also sets assetManager, which addSticker needs later.
   */
  private void initDefine() {
    rltMain = (RelativeLayout) findViewById(R.id.rltMain);
    imgBack = (ImageView) findViewById(R.id.imgBack);
    adView = (AdView) findViewById(R.id.adView);
    Utils.loadBannerAd(adView);
    wtDrawingView = (WTDrawingView) findViewById(R.id.wtDrawingView);
    seekBarBrushSize = (SeekBar) findViewById(R.id.seekBarBrushSize);
    rvBrushColor = (RecyclerView) findViewById(R.id.rvBrushColor);
    llBrushView = (LinearLayout) findViewById(R.id.llBrushView);
    stickerView = (FrameLayout) findViewById(R.id.stickerView);
    lvTextStyle = (ListView) findViewById(R.id.lvTextStyle);
    gvSticker = (GridView) findViewById(R.id.gvSticker);
    rltTextSticker = (RelativeLayout) findViewById(R.id.rltTextSticker);
    etStickerText = (EditText) findViewById(R.id.etStickerText);
    rltBackground = (RelativeLayout) findViewById(R.id.rltBackground);
    gvBackground = (GridView) findViewById(R.id.gvBackground);
    setRecycleColor();
    setTextFontStyle();
    setTextFontColor();
    setStickerAdapter();
    setBgAdapter();
  }

  public void onClickBack(View view) {
    finish();
  }

  /**
   * The save runs only when Utils.isCheckPermission returns true; otherwise this click does
   * nothing further.
   */
  public void onClickSave(View view) {
    if (Utils.isCheckPermission(context)) {
      saveBitmap();
    }
  }

  @Override
  public void onClick(View view) {
    // Camera and gallery clicks close only the three panels. They leave the brush view,
    // rltBtnSubView and selectColor as they are. Every other click goes through disableView first,
    // which also clears selectColor.
    if (view.getId() != R.id.llCamera && view.getId() != R.id.llGallery) {
      disableView();
    } else {
      findViewById(R.id.rltTextSticker).setVisibility(View.GONE);
      findViewById(R.id.rltBackground).setVisibility(View.GONE);
      findViewById(R.id.rltSticker).setVisibility(View.GONE);
    }
    if (view.getId() == R.id.llBrush) {
      enableBrushView();
    } else if (view.getId() == R.id.llText) {
      enableTextView();
    } else if (view.getId() == R.id.llSticker) {
      enableStickerView();
    } else if (view.getId() == R.id.llBGColor) {
      enableBGView();
    } else if (view.getId() == R.id.llGallery) {
      if (Utils.isCheckPermission(context)) {
        addPhoto();
      }
    } else if (view.getId() == R.id.llCamera) {
      OnClickCamera(view);
    } else if (view.getId() == R.id.rltMain) {
      if (Globle.iv_sticker != null) {
        Globle.iv_sticker.setControlItemsHidden(true);
        Globle.iv_sticker = null;
      } else if (Globle.tv_sticker != null) {
        Globle.tv_sticker.setControlItemsHidden(true);
        Globle.tv_sticker = null;
      }
    }
  }

  /**
   * Shows the shared sub-view container and the brush tools. Both were hidden by disableView just
   * before this is called.
   */
  private void enableBrushView() {
    findViewById(R.id.rltBtnSubView).setVisibility(View.VISIBLE);
    llBrushView.setVisibility(View.VISIBLE);
  }

  /**
   * Fills a horizontal palette from R.array.brushColor and wires the size slider to the drawing
   * view's stroke width.
   */
  public void setRecycleColor() {
    brushColor = getResources().getIntArray(R.array.brushColor);
    rvBrushColor.setAdapter(new BrushColorAdapter());
    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    rvBrushColor.setLayoutManager(horizontalLayoutManagaer);

    seekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Progress is clamped to a stroke width of 5 to 50. For example, progress 3 gives 5, 80
        // gives 50 and 20 gives 20.
        if (progress < 5) {
          wtDrawingView.setStrokeWidth(5f);
        } else if (progress > 50) {
          wtDrawingView.setStrokeWidth(50f);
        } else {
          wtDrawingView.setStrokeWidth(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
  }

  /**
   * One swatch per entry in brushColor; the item count follows that array's length.
   */
  class BrushColorAdapter extends RecyclerView.Adapter<BrushColorAdapter.MyViewHolder> {

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // infalte the item Layout
      View v = LayoutInflater.from(context).inflate(R.layout.cell_of_color, parent, false);
      MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
      return vh;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(MyViewHolder holder, final int position) {
      // The swatch background must be a GradientDrawable from cell_of_color. Its fill is recolored
      // for each position.
      GradientDrawable gradientDrawable = (GradientDrawable) holder.imageView.getBackground();
      gradientDrawable.setColor(brushColor[position]);
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // A tap stores the color in the static selectColor and passes it to the drawing view as
          // the stroke color.
          selectColor = brushColor[position];
          wtDrawingView.setStrokeColor(selectColor);
        }
      });
    }

    @Override
    public int getItemCount() {
      return brushColor.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
      ImageView imageView;

      public MyViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image1);
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
    }

  }

  /**
   * Removes the last brush action through the drawing view; text and image stickers are not
   * affected.
   */
  public void onClickUndo(View view) {
    wtDrawingView.undo();
  }

  /**
   * Builds 15 random opaque colors, one per font slot. Alpha is fixed at 255, and each channel is
   * nextInt(256), so 0 to 255. The colors change every time the activity is created. This method
   * needs arrOfFontStyle to be filled already.
   */
  private void setTextFontColor() {
    fontColor = new int[15];
    rnd = new Random();
    for (int i = 0; i < 15; i++) {
      fontColor[i] = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }
    stickerTextAdapter = new StickerTextAdapter(context, arrOfFontStyle, fontColor);
    lvTextStyle.setAdapter(stickerTextAdapter);
  }

  /**
   * Loads 15 typefaces from the assets, named TextFont/Font1(1).ttf through
   * TextFont/Font1(15).ttf, in that order. The list index lines up with the fontColor index.
   */
  private void setTextFontStyle() {
    arrOfFontStyle = new ArrayList<>();
    for (int i = 1; i <= 15; i++) {
      arrOfFontStyle.add(Typeface.createFromAsset(context.getAssets(), "TextFont/Font1(" + i + ").ttf"));
    }

  }

  /**
   * Opens the text panel in new-text mode, so the next choice goes to addText rather than
   * updateText.
   */
  private void enableTextView() {
    findViewById(R.id.rltTextSticker).setVisibility(View.VISIBLE);
    isUpdate = false;
    isTextOn = true;
  }

  /**
   * Builds a TextView from the typed text at size 30 with the given typeface and color, and adds
   * it centered in stickerView. It then records the view in Constant.tvSticker, so a later
   * updateText edits this view. Finally it closes the panel, clears the input and leaves text
   * mode.
   */
  public static void addText(Typeface typeface, int textColor) {
    rltTextSticker.setVisibility(View.GONE);
    TextView tv_sticker = new TextView(context);
    tv_sticker.setId(ViewIdGenerator.generateViewId());
    tv_sticker.setPadding(16, 16, 16, 16);
    RelativeLayout.LayoutParams params
            = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(8, 8, 8, 8);
    tv_sticker.setLayoutParams(params);
    tv_sticker.setGravity(Gravity.CENTER);
    tv_sticker.setText(etStickerText.getText().toString());
    tv_sticker.setTextColor(textColor);
    tv_sticker.setTextSize(30);
    tv_sticker.setTypeface(typeface);
    // Clears every paint flag on the text's paint.
    tv_sticker.setPaintFlags(0);
    tv_sticker.setOnTouchListener(new MultiTouch());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    stickerView.addView(tv_sticker, layoutParams);
    Constant.tvSticker = tv_sticker;
    Constant.tvSticker.bringToFront();
    rltTextSticker.setVisibility(View.GONE);
    etStickerText.setText("");
    isTextOn = false;
  }

  /**
   * Requires Constant.tvSticker to be non-null. The sticker takes the picked typeface and color.
   * The new text gets a trailing space, and the view is re-centered in stickerView.
   */
  public static void updateText(Typeface typeface, int textColor) {
    TextView tv_sticker = Constant.tvSticker;
    tv_sticker.setPadding(16, 16, 16, 16);
    RelativeLayout.LayoutParams params
            = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(8, 8, 8, 8);
    tv_sticker.setLayoutParams(params);
    tv_sticker.setText(etStickerText.getText() + " ");
    tv_sticker.setTypeface(typeface);
    tv_sticker.setTextColor(textColor);
    tv_sticker.setTextSize(30);
    tv_sticker.setPaintFlags(0);
    tv_sticker.setOnTouchListener(new MultiTouch());
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    // updateViewLayout only accepts a view that is already a child of stickerView. That holds when
    // Constant.tvSticker was added by addText.
    stickerView.updateViewLayout(tv_sticker, layoutParams);
    Constant.tvSticker = tv_sticker;
    Constant.tvSticker.bringToFront();
    rltTextSticker.setVisibility(View.GONE);
    etStickerText.setText("");
    isTextOn = false;
  }


  /**
   * Enters edit mode for an existing text sticker: it opens the panel with the current text filled
   * in, so the next choice goes to updateText.
   */
  public static void setOldText(String value) {
    isUpdate = true;
    isTextOn = true;
    rltTextSticker.setVisibility(View.VISIBLE);
    etStickerText.setText(value);
  }

  private void enableStickerView() {
    findViewById(R.id.rltSticker).setVisibility(View.VISIBLE);
  }

  /**
   * Lists the "Sticker" asset folder and prefixes each name for Glide. For example, "a.png"
   * becomes "///android_asset/Sticker/a.png". An IOException is only logged, and the list built so
   * far is returned. This method also sets assetManager, which addSticker uses.
   */
  public ArrayList<String> getArrayOfImagesFromAsset() {
    assetManager = getAssets();
    arrStickerImages = new ArrayList<>();
    imgPath = new String[0];
    try {
      imgPath = assetManager.list("Sticker");

      if (imgPath != null) {
        for (int i = 0; i < imgPath.length; i++) {
          arrStickerImages.add("///android_asset/Sticker/" + imgPath[i]);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return arrStickerImages;
  }

  public void setStickerAdapter() {
    stickerAdapter = new StickerAdapter(getArrayOfImagesFromAsset());
    gvSticker.setAdapter(stickerAdapter);
  }

  /**
   * Grid adapter for the asset stickers. Each row is inflated fresh, without reusing convertView.
   */
  public class StickerAdapter extends BaseAdapter {
    ArrayList<String> arrSticker;

    public StickerAdapter(ArrayList<String> arrImages) {
      this.arrSticker = arrImages;
    }

    @Override
    public int getCount() {
      return arrSticker.size();
    }

    @Override
    public Object getItem(int i) {
      return i;
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      convertView = LayoutInflater.from(context).inflate(R.layout.grid_of_sticker, null);
      ImageView imageView = convertView.findViewById(R.id.imgSticker);
      Glide.with(context).load(arrSticker.get(position)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Strips the Glide prefix to get the asset-relative path that AssetManager.open expects.
          // For example, "///android_asset/Sticker/a.png" becomes "Sticker/a.png".
          addSticker(arrSticker.get(position).replace("///android_asset/", ""));
        }
      });
      return convertView;
    }

  }

  /**
   * Decodes the asset at the given relative path and adds it to stickerView as a new
   * StickerImageView. The panel is then closed.
   */
  void addSticker(String url) {
    InputStream ims = null;
    try {
      ims = assetManager.open(url);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Asset stickers use a size of 140 dp; gallery and camera photos use 180. The value is set
    // before the sticker view is created.
    StickerView.SELF_SIZE_DP = 140;
    bitmap = BitmapFactory.decodeStream(ims);
    FileUtils.close(ims);
    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

    realBounds = new Rect(0, 0, getResources().getInteger(R.integer.sticker_size), getResources().getInteger(R.integer.sticker_size));

    StickerImageView iv_sticker = new StickerImageView(context);
    iv_sticker.setImageDrawable(drawable);

    stickerView.addView(iv_sticker);

    // The new sticker becomes the only selection kept in Globle.iv_sticker. Any earlier image or
    // text selection is released first and its controls hidden.
    if (Globle.iv_sticker != null) {
      Globle.iv_sticker.setControlItemsHidden(true);
      Globle.iv_sticker = null;
    } else if (Globle.tv_sticker != null) {
      Globle.tv_sticker.setControlItemsHidden(true);
      Globle.tv_sticker = null;
    }
    Globle.iv_sticker = iv_sticker;
    findViewById(R.id.rltSticker).setVisibility(View.GONE);
  }

  /**
   * Opens the background picker panel.
   */
  private void enableBGView() {
    rltBackground.setVisibility(View.VISIBLE);
  }

  /**
   * Lists the "BG" asset folder in the same way as the stickers. For example, "b.jpg" becomes
   * "///android_asset/BG/b.jpg".
   */
  public ArrayList<String> getBGImagesFromAsset() {
    assetManager = getAssets();
    arrBGImages = new ArrayList<>();
    imgBGPath = new String[0];
    try {
      imgBGPath = assetManager.list("BG");

      if (imgPath != null) {
        for (int i = 0; i < imgBGPath.length; i++) {
          arrBGImages.add("///android_asset/BG/" + imgBGPath[i]);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return arrBGImages;
  }

  public void setBgAdapter() {
    backgroundAdapter = new BackgroundAdapter(getBGImagesFromAsset());
    gvBackground.setAdapter(backgroundAdapter);
  }

  /**
   * Grid adapter for background images. A tap decodes the asset, sets it as rltMain's background
   * and sets isBgImage, so saveBitmap keeps it.
   */
  public class BackgroundAdapter extends BaseAdapter {
    ArrayList<String> arrBGImages;

    public BackgroundAdapter(ArrayList<String> arrImages) {
      this.arrBGImages = arrImages;
    }

    @Override
    public int getCount() {
      return arrBGImages.size();
    }

    @Override
    public Object getItem(int i) {
      return i;
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      convertView = LayoutInflater.from(context).inflate(R.layout.cell_of_background, null);
      SquareImageView imageView = convertView.findViewById(R.id.ivBGImage);
      Glide.with(context).load(arrBGImages.get(position)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InputStream ims = null;
          try {
            ims = assetManager.open(arrBGImages.get(position).replace("///android_asset/", ""));
          } catch (IOException e) {
            e.printStackTrace();
          }
          bitmap = BitmapFactory.decodeStream(ims);
          FileUtils.close(ims);
          BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
          rltMain.setBackground(drawable);
          isBgImage = true;
          rltBackground.setVisibility(View.GONE);

        }
      });
      return convertView;
    }

  }

  /**
   * Opens the system chooser for any image type. The result comes back in onActivityResult under
   * ADD_PIC.
   */
  private void addPhoto() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), ADD_PIC);
  }

  private Uri tempUri;

  /**
   * Starts the camera only when the camera permission check passes. Every photo is written to the
   * same file, ".capture.jpg", in the public Pictures folder, so each capture overwrites the
   * previous one.
   */
  public void OnClickCamera(View view) {
    if (Utils.checkCameraPermission(context)) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      fileName = ".capture";

      imagefile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName + ".jpg");
      // On Android M and later, the camera receives a FileProvider content URI with the authority
      // "<package>.provider"; older versions receive a plain file URI. tempUri is kept in a field
      // because the crop step reads it when the camera returns.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        tempUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", imagefile);
      } else {
        tempUri = Uri.fromFile(imagefile);
      }
      intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
      startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles three flows. A gallery pick becomes a sticker directly, a camera photo is sent to
    // UCrop, and a UCrop result becomes a sticker.
    if (requestCode == ADD_PIC) {
      if (data != null) {
        Uri uri = data.getData();
        try {
          // The picked content URI is resolved to a file path by FilePath.getPath and decoded from
          // that file. A URISyntaxException is only logged, and no sticker is added.
          File finalFile = new File(FilePath.getPath(context, uri));
          StickerView.SELF_SIZE_DP = 180;
          Bitmap bitmap = BitmapFactory.decodeFile(finalFile.getAbsolutePath());
          BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

          realBounds = new Rect(0, 0, getResources().getInteger(R.integer.sticker_size), getResources().getInteger(R.integer.sticker_size));

          StickerImageView iv_sticker = new StickerImageView(context);
          iv_sticker.setImageDrawable(drawable);

          stickerView.addView(iv_sticker);

          // The same single-selection swap as in addSticker: the earlier selection's controls are
          // hidden before the new sticker is stored.
          if (Globle.iv_sticker != null) {
            Globle.iv_sticker.setControlItemsHidden(true);
            Globle.iv_sticker = null;
          } else if (Globle.tv_sticker != null) {
            Globle.tv_sticker.setControlItemsHidden(true);
            Globle.tv_sticker = null;
          }
          Globle.iv_sticker = iv_sticker;
          // Raises the sticker frame above the other children of rltMain, so the new photo is not
          // covered.
          stickerView.bringToFront();
        } catch (URISyntaxException e) {
          e.printStackTrace();
        }
      }
    } else if (requestCode == CAMERA_REQUEST_CODE) {
      // A taken photo is cropped into a new cache file named "<currentTimeMillis>CropImage.jpg".
      // The crop result comes back with UCrop.REQUEST_CROP. A cancelled camera does nothing.
      if (resultCode == RESULT_OK) {
        String img = System.currentTimeMillis() + "CropImage.jpg";
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), img));
        UCrop.of(tempUri, destinationUri).start(StickerEditActivity.this);
      }
    } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

      // The crop result is decoded from its output file and added as a selected 180 dp sticker, as
      // in the gallery flow.
      final Uri resultUri = UCrop.getOutput(data);

      try {
        File finalFile = new File(FilePath.getPath(context, resultUri));
        StickerView.SELF_SIZE_DP = 180;
        Bitmap bitmap = BitmapFactory.decodeFile(finalFile.getAbsolutePath());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        realBounds = new Rect(0, 0, getResources().getInteger(R.integer.sticker_size), getResources().getInteger(R.integer.sticker_size));

        StickerImageView iv_sticker = new StickerImageView(context);
        iv_sticker.setImageDrawable(drawable);

        stickerView.addView(iv_sticker);

        if (Globle.iv_sticker != null) {
          Globle.iv_sticker.setControlItemsHidden(true);
          Globle.iv_sticker = null;
        } else if (Globle.tv_sticker != null) {
          Globle.tv_sticker.setControlItemsHidden(true);
          Globle.tv_sticker = null;
        }
        Globle.iv_sticker = iv_sticker;
        stickerView.bringToFront();
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Steps run in this order so the capture shows only the artwork. First the selected sticker's
   * controls are hidden and the selection is cleared, then every panel is hidden. Without a
   * picked background image the background is then set to plain white, because JPEG has no alpha.
   * After saving, the background becomes transparent_img.
   */
  public void saveBitmap() {
    if (Globle.iv_sticker != null) {
      Globle.iv_sticker.setControlItemsHidden(true);
      Globle.iv_sticker = null;
    } else if (Globle.tv_sticker != null) {
      Globle.tv_sticker.setControlItemsHidden(true);
      Globle.tv_sticker = null;
    }
    llBrushView.setVisibility(View.INVISIBLE);
    if (!isBgImage) {
      rltMain.setBackgroundColor(Color.WHITE);
    }
    rltTextSticker.setVisibility(View.INVISIBLE);
    findViewById(R.id.rltSticker).setVisibility(View.INVISIBLE);
    rltBackground.setVisibility(View.INVISIBLE);
    stickerView.bringToFront();
    // The drawing cache is enabled and built only after the panels are hidden and the selection is
    // cleared, so the capture reflects the cleaned-up layout.
    rltMain.setDrawingCacheEnabled(true);
    rltMain.buildDrawingCache(true);
    if (saveBitmap != null) {
      // The previous capture is recycled to free its pixel memory before a new one is taken.
      saveBitmap.recycle();
      saveBitmap = null;
    }
    saveBitmap = null;
    rltMain.invalidate();
    // Bitmap.createBitmap is taken from the drawing cache and stored in saveBitmap, which
    // saveImageToGallery then writes.
    saveBitmap = Bitmap.createBitmap(rltMain.getDrawingCache());
    saveImageToGallery();
    rltMain.setBackgroundResource(R.drawable.transparent_img);
    // After the reset, the next save fills the background with white again unless a new background
    // image is picked.
    isBgImage = false;
  }


  /**
   * Writes the capture as "<currentTimeMillis>image.jpg" at JPEG quality 100. The file goes in a
   * folder named after app_name under the app's own files directory, not a public gallery. The
   * file is only set up when external storage reports MEDIA_MOUNTED; otherwise nothing is written.
   * On success the activity finishes.
   */
  public void saveImageToGallery() {
    saveState = true;
    fileName = System.currentTimeMillis() + "image";
    FileOutputStream outputStream = null;
    // The folder is created with mkdirs if it is missing, so the first save works on a fresh
    // install.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      file = new File(context.getFilesDir()
              + File.separator + context.getResources().getString(R.string.app_name));
      if (!file.exists()) {
        file.mkdirs();
      }
      outputFile = new File(file.getAbsolutePath() + "/" + fileName
              + ".jpg");
      // The content URI for the new file uses the same "<package>.provider" authority as the
      // camera flow.
      uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outputFile);
    }
    if (outputFile == null) {
      Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
      return;
    }
    try {
      outputStream = new FileOutputStream(outputFile);
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    }
    // With a capture present, the JPEG is written, a Snackbar confirms it, Utils.initFullAdd is
    // called and the activity finishes. Without a capture, only a retry toast is shown.
    if (saveBitmap != null) {
      saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
      Snackbar.make(rltMain, "Added Successfully To My Sticker", Snackbar.LENGTH_LONG).show();
      Utils.initFullAdd(context);
      finish();
    } else {
      Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
    }

    try {
      // The stream is closed after the write attempt in both branches. A failure to close is
      // logged and shown as "Save Failed".
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      Toast.makeText(context, "Save Failed", Toast.LENGTH_LONG).show();
    }
  }


  /**
   * Resets the editor to no open tool: it hides every panel, the sub-view container and the brush
   * view, and sets selectColor back to 0.
   */
  private void disableView() {
    findViewById(R.id.rltBtnSubView).setVisibility(View.GONE);
    findViewById(R.id.rltTextSticker).setVisibility(View.GONE);
    findViewById(R.id.rltSticker).setVisibility(View.GONE);
    findViewById(R.id.rltBackground).setVisibility(View.GONE);
    llBrushView.setVisibility(View.GONE);
    selectColor = 0;
  }
}
