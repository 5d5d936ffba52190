/*
 * Lets the user build a sticker image from layers inside rltMain: a WTDrawingView for brush
 * strokes, plus text views, asset stickers and gallery or camera photos added to the stickerView
 * container. Each toolbar button in onClick opens one panel (brush, text, sticker grid, background
 * grid) after disableView closes the others. Static fields (context, rltTextSticker,
 * etStickerText, stickerView, isUpdate, isTextOn) let the static addText, updateText and
 * setOldText work without an activity reference, so onCreate must have run first.
 * Globle.iv_sticker and Globle.tv_sticker hold the currently selected layer, and every add path
 * clears the old selection first. Saving copies rltMain's drawing cache into saveBitmap, then
 * saveImageToGallery writes it as a JPEG and closes the activity.
 */
package com.norvinix.adav.developers.whatsapp.sticker.activity;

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
import com.norvinix.developers.whatsapp.sticker.adapter.StickerTextAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.Globle;
import com.norvinix.developers.whatsapp.sticker.classes.SquareImageView;
import com.norvinix.adav.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.download.FileUtils;
import com.norvinix.developers.whatsapp.sticker.drwaing.WTDrawingView;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerImageView;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerView;
import com.norvinix.developers.whatsapp.sticker.textsticker.MultiTouch;
import com.norvinix.developers.whatsapp.sticker.textsticker.ViewIdGenerator;
import com.norvinix.developers.whatsapp.sticker.utils.FilePath;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements View.OnClickListener so one onClick handles the six tool buttons and the rltMain tap
 * that initAction registers.
 */
public class StickerEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Last bitmap decoded from an asset, set both by addSticker and by a background cell tap.
     */
    Bitmap bitmap = null;
    ImageView imgBack;
    /**
     * True after setOldText loads existing text for editing; enableTextView sets it false when the
     * panel opens for new text.
     */
    public static boolean isUpdate;
    RelativeLayout rltMain;
    /**
     * Static so the static addText, updateText and setOldText can show or hide the text panel.
     */
    static RelativeLayout rltTextSticker;

    String[] imgPath;

    /**
     * Request codes matched in onActivityResult; ADD_PIC marks the gallery chooser and
     * CAMERA_REQUEST_CODE the camera capture.
     */
    int ADD_PIC = 963;
    int CAMERA_REQUEST_CODE = 222;
    File outputFile;
    Uri uri;
    /**
     * Uri the camera writes its photo to; the same Uri is later the source for the UCrop step.
     */
    private Uri tempUri;
    File file;
    AssetManager assetManager;
    StickerAdapter stickerAdapter;
    GridView gvSticker;
    ArrayList<String> arrStickerImages, arrBGImages;
    Rect realBounds;
    Random rnd;
    /**
     * Bitmap made from rltMain's drawing cache by saveBitmap; any earlier one is recycled before a
     * new capture.
     */
    Bitmap saveBitmap = null;
    /**
     * Reused for the camera file base name and for the saved JPEG name.
     */
    String fileName = "";
    File imagefile;
    WTDrawingView wtDrawingView;
    SeekBar seekBarBrushSize;
    LinearLayout llBrushView;
    /**
     * Palette from R.array.brushColor; BrushColorAdapter positions index straight into it.
     */
    int[] brushColor;
    RecyclerView rvBrushColor;
    /**
     * Brush colour last tapped in the palette; disableView resets it to 0.
     */
    public static int selectColor;
    /**
     * Static container for every text and image sticker layer.
     */
    public static FrameLayout stickerView;
    ListView lvTextStyle;
    ArrayList<Typeface> arrOfFontStyle;
    /**
     * Fifteen random colours, paired with the fifteen typefaces in arrOfFontStyle by
     * StickerTextAdapter.
     */
    int[] fontColor;
    StickerTextAdapter stickerTextAdapter;
    static EditText etStickerText;
    String[] imgBGPath;
    GridView gvBackground;
    RelativeLayout rltBackground;
    AdView adView;
    BackgroundAdapter backgroundAdapter;
    /**
     * True while the text panel is open for adding or editing; addText and updateText set it back
     * to false.
     */
    public static boolean isTextOn;
    /**
     * Set true when saveImageToGallery starts; this class never clears it.
     */
    public static boolean saveState;
    /**
     * True once a grid background has been applied; saveBitmap reads it to decide on the white
     * fill and resets it after saving.
     */
    boolean isBgImage;
    /**
     * Holds this activity so static methods and the inner adapters can inflate views and load
     * resources.
     */
    static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        // context must be assigned before initDefine, whose helpers build a LinearLayoutManager,
        // load fonts and create adapters with it.
        context = this;
        initDefine();
        initAction();
    }

    /**
     * Routes the six tool buttons and the rltMain background tap to onClick.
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
     * Looks up every view, then fills the colour list, fonts, text colours, sticker grid and
     * background grid.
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
        // Fonts must load before setTextFontColor, which passes arrOfFontStyle to
        // StickerTextAdapter; reversing the two would hand it null.
        setTextFontStyle();
        setTextFontColor();
        setStickerAdapter();
        setBgAdapter();
    }


    public void onClickBack(View v) {
        finish();
    }

    /**
     * Saves only when Utils.isCheckPermission returns true; otherwise nothing happens here.
     */
    public void onClickSave(View v) {
        if (Utils.isCheckPermission(context)) {
            saveBitmap();
        }
    }

    @Override
    public void onClick(View v) {
        // Camera and gallery hide only the three overlay panels and leave the brush sub-view as it
        // is; every other click goes through disableView, which also hides the brush panel and
        // resets selectColor.
        if (v.getId() == R.id.llCamera || v.getId() == R.id.llGallery) {
            findViewById(R.id.rltTextSticker).setVisibility(View.GONE);
            findViewById(R.id.rltBackground).setVisibility(View.GONE);
            findViewById(R.id.rltSticker).setVisibility(View.GONE);
        } else {
            disableView();
        }

        if (v.getId() == R.id.llBrush) {
            enableBrushView();
        } else if (v.getId() == R.id.llText) {
            enableTextView();
        } else if (v.getId() == R.id.llSticker) {
            enableStickerView();
        } else if (v.getId() == R.id.llBGColor) {
            enableBGView();
        } else if (v.getId() == R.id.llGallery) {
            // The gallery chooser opens only when the permission check passes.
            if (Utils.isCheckPermission(context)) {
                addPhoto();

            }
        } else if (v.getId() == R.id.llCamera) {
            OnClickCamera(v);

        } else if (v.getId() == R.id.rltMain) {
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
     * Shows both brush containers; disableView hides both again.
     */
    private void enableBrushView() {
        findViewById(R.id.rltBtnSubView).setVisibility(View.VISIBLE);
        llBrushView.setVisibility(View.VISIBLE);
    }


    /**
     * Loads the palette into a horizontal list and maps seek bar progress to stroke width clamped
     * to 5..50, e.g. progress 3 gives 5, 72 gives 50 and 20 stays 20.
     */
    public void setRecycleColor() {
        brushColor = getResources().getIntArray(R.array.brushColor);
        rvBrushColor.setAdapter(new BrushColorAdapter());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvBrushColor.setLayoutManager(layoutManager);

        seekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 5) {
                    wtDrawingView.setStrokeWidth(5);
                } else if (progress > 50) {
                    wtDrawingView.setStrokeWidth(50);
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
     * Undo is left entirely to WTDrawingView.undo.
     */
    public void onClickUndo(View view) {
        wtDrawingView.undo();
    }

    /**
     * One round swatch per brushColor entry; tapping a swatch sets the drawing colour.
     */
    class BrushColorAdapter extends RecyclerView.Adapter<BrushColorAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_of_color, parent, false);
            return new MyViewHolder(view);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            ((GradientDrawable) holder.imageView.getBackground()).setColor(brushColor[position]);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the colour in the static selectColor as well as passing it to the
                    // drawing view.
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
                imageView = (ImageView) itemView.findViewById(R.id.image1);
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }


    /**
     * Builds fifteen opaque colours, alpha 255 and each RGB channel drawn from 0..255 by
     * nextInt(256), so a new set appears each time the activity is created.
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
     * Loads TextFont/Font1(1).ttf through Font1(15).ttf from assets; list index i-1 holds
     * Font1(i).
     */
    private void setTextFontStyle() {
        arrOfFontStyle = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            arrOfFontStyle.add(Typeface.createFromAsset(context.getAssets(), "TextFont/Font1(" + i + ").ttf"));
        }

    }

    /**
     * Opens the text panel in add mode; isUpdate false separates it from the edit mode that
     * setOldText starts.
     */
    private void enableTextView() {
        findViewById(R.id.rltTextSticker).setVisibility(View.VISIBLE);
        isUpdate = false;
        isTextOn = true;

    }

    /**
     * Static: builds a new TextView from etStickerText's current text with the chosen typeface and
     * colour, centres it in stickerView, records it as Constant.tvSticker so updateText can edit
     * it later, then clears the input and closes the panel. It relies on the static views that
     * initDefine assigns.
     */
    public static void addText(Typeface typeface, int color) {
        rltTextSticker.setVisibility(View.GONE);
        final TextView textView = new TextView(context);
        // Gives each text layer its own view id from ViewIdGenerator.
        textView.setId(ViewIdGenerator.generateViewId());
        textView.setPadding(16, 16, 16, 16);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 8, 8, 8);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setText(etStickerText.getText().toString());
        textView.setTextColor(color);

        // setTextSize with a bare number uses sp units, so the text is 30sp.
        textView.setTextSize(30);
        textView.setTypeface(typeface);
        // Clears every flag on the text paint.
        textView.setPaintFlags(0);
        // Each text layer gets its own MultiTouch touch listener.
        textView.setOnTouchListener(new MultiTouch());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        stickerView.addView(textView, layoutParams);
        Constant.tvSticker = textView;
        // Raises the new text above the earlier children of stickerView.
        textView.bringToFront();

        rltTextSticker.setVisibility(View.GONE);
        // Empties the field so the next time the panel opens it starts blank.
        etStickerText.setText("");

        isTextOn = false;
    }

    /**
     * Edits Constant.tvSticker in place. That view must be non-null and already a child of
     * stickerView, or updateViewLayout throws. It takes the picked typeface and colour. A space is
     * appended to the new text.
     */
    public static void updateText(Typeface typeface, int color) {

        TextView textView = Constant.tvSticker;
        textView.setPadding(16, 16, 16, 16);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 8, 8, 8);
        textView.setLayoutParams(lp);
        textView.setText(etStickerText.getText() + " ");
        textView.setTypeface(typeface);
        textView.setTextColor(color);

        textView.setTextSize(30);
        textView.setPaintFlags(0);
        // A fresh MultiTouch listener replaces whatever listener the view had before.
        textView.setOnTouchListener(new MultiTouch());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        stickerView.updateViewLayout(textView, layoutParams);
        Constant.tvSticker = textView;
        textView.bringToFront();

        rltTextSticker.setVisibility(View.GONE);
        etStickerText.setText("");

        isTextOn = false;
    }

    /**
     * Static: reopens the text panel in edit mode with value prefilled; isUpdate true marks the
     * next submit as an edit.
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
     * Lists the Sticker asset folder and prefixes each name for Glide, e.g. "a.png" becomes
     * "///android_asset/Sticker/a.png". It also sets assetManager, which addSticker later uses to
     * open the chosen file. On IOException the list comes back empty.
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
     * Grid of asset stickers; getItem returns the position, not the path, and each getView call
     * inflates a new cell.
     */
    public class StickerAdapter extends BaseAdapter {
        ArrayList<String> arrSticker;

        public StickerAdapter(ArrayList<String> arrSticker) {
            this.arrSticker = arrSticker;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View stickerView = LayoutInflater.from(context).inflate(R.layout.grid_of_sticker, null);
            ImageView img = (ImageView) stickerView.findViewById(R.id.imgSticker);

            Glide.with(context).load(arrSticker.get(i)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(img);

            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes the Glide prefix, so "///android_asset/Sticker/a.png" becomes
                    // "Sticker/a.png" for AssetManager.open.
                    addSticker(arrSticker.get(i).replace("///android_asset/", ""));

                }
            });
            return stickerView;
        }
    }

    /**
     * Decodes the asset named by sticker, wraps it in a StickerImageView, adds it to stickerView,
     * makes it the selection and closes the sticker panel.
     */
    void addSticker(String sticker) {
        InputStream ims = null;
        try {
            ims = assetManager.open(sticker);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asset stickers use 140 here, while gallery and cropped photos use 180; it is set before
        // the StickerImageView is constructed.
        StickerView.SELF_SIZE_DP = 140;
        bitmap = BitmapFactory.decodeStream(ims);
        // The stream is closed right after decoding, because the bitmap no longer needs it.
        FileUtils.close(ims);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        realBounds = new Rect(0, 0, getResources().getInteger(R.integer.sticker_size), getResources().getInteger(R.integer.sticker_size));
        final StickerImageView stickerImageView = new StickerImageView(context);
        stickerImageView.setImageDrawable(drawable);
        stickerView.addView(stickerImageView);
        if (Globle.iv_sticker != null) {
            Globle.iv_sticker.setControlItemsHidden(true);
            Globle.iv_sticker = null;
        } else if (Globle.tv_sticker != null) {
            Globle.tv_sticker.setControlItemsHidden(true);
            Globle.tv_sticker = null;
        }
        // The newly added sticker becomes the current selection; the earlier one's controls hide.
        Globle.iv_sticker = stickerImageView;
        findViewById(R.id.rltSticker).setVisibility(View.GONE);
    }

    private void enableBGView() {
        rltBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Same scheme as getArrayOfImagesFromAsset, but for the BG asset folder with the
     * "///android_asset/BG/" prefix.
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
     * Grid of background images; a tap decodes the full asset and applies it as rltMain's
     * background.
     */
    public class BackgroundAdapter extends BaseAdapter {
        ArrayList<String> arrBGImages;

        public BackgroundAdapter(ArrayList<String> arrBGImages) {
            this.arrBGImages = arrBGImages;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View cellBGImage = LayoutInflater.from(context).inflate(R.layout.cell_of_background, null);
            SquareImageView img = (SquareImageView) cellBGImage.findViewById(R.id.ivBGImage);

            Glide.with(context).load(arrBGImages.get(i)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(img);

            cellBGImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InputStream ims = null;
                    try {
                        // Strips the Glide prefix back to an asset-relative path such as
                        // "BG/x.jpg" before opening.
                        ims = assetManager.open(arrBGImages.get(i).replace("///android_asset/", ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(ims);
                    FileUtils.close(ims);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // The chosen image replaces rltMain's background, and saveBitmap keeps it.
                    rltMain.setBackground(drawable);
                    // Setting this keeps saveBitmap from painting over the chosen image with
                    // white.
                    isBgImage = true;
                    // The background panel closes as soon as a choice is made.
                    rltBackground.setVisibility(View.GONE);

                }
            });

            return cellBGImage;
        }
    }

    private void addPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), ADD_PIC);
    }

    /**
     * Starts the camera with its output sent to Pictures/.capture.jpg, so every capture overwrites
     * the same file. The result comes back under CAMERA_REQUEST_CODE and goes on to cropping.
     */
    public void OnClickCamera(View view) {
        if (Utils.checkCameraPermission(context)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileName = ".capture";
            imagefile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the file is shared through a FileProvider whose authority is
                // the package name plus ".provider", which must match the provider the app
                // declares; older versions use a plain file Uri.
                tempUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imagefile);
            } else {
                tempUri = Uri.fromFile(imagefile);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Three paths: a gallery pick becomes a sticker at once, a camera capture goes to UCrop
        // first, and a finished crop becomes a sticker.
        if (requestCode == ADD_PIC) {
            // The gallery branch does not check resultCode; a cancelled pick arrives with null
            // data and is skipped here.
            if (null != data) { // checking empty selection

                Uri selectedImageUri = data.getData();
                try {
                    // FilePath.getPath turns the content Uri into a file path; if it throws
                    // URISyntaxException, no sticker is added.
                    File file = new File(FilePath.getPath(context, selectedImageUri));
                    StickerView.SELF_SIZE_DP = 180;
                    // Decodes at full resolution with no sampling.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    realBounds = new Rect(0, 0, getResources().getInteger(R.integer.sticker_size), getResources().getInteger(R.integer.sticker_size));
                    final StickerImageView stickerImageView = new StickerImageView(context);
                    stickerImageView.setImageDrawable(drawable);
                    stickerView.addView(stickerImageView);

                    // Only one earlier selection is cleared, the image sticker before the text
                    // sticker, and then the new photo becomes Globle.iv_sticker.
                    if (Globle.iv_sticker != null) {
                        Globle.iv_sticker.setControlItemsHidden(true);
                        Globle.iv_sticker = null;
                    } else if (Globle.tv_sticker != null) {
                        Globle.tv_sticker.setControlItemsHidden(true);
                        Globle.tv_sticker = null;
                    }
                    Globle.iv_sticker = stickerImageView;
                    // Raises the whole sticker container above its siblings in the layout.
                    stickerView.bringToFront();

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Names the crop output "<millis>CropImage.jpg" in the cache directory, so
                // repeated crops do not collide.
                String imageFilePath = System.currentTimeMillis() + "CropImage.jpg";
                // Cropping reads from tempUri, the file the camera just wrote; its result returns
                // with UCrop.REQUEST_CROP.
                UCrop.of(tempUri, Uri.fromFile(new File(getCacheDir(), imageFilePath))).start(this);
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {

            // Reads the cropped file's Uri from the result intent, then adds it the same way as a
            // gallery pick.
            final Uri resultUri = UCrop.getOutput(data);
            try {
                File file = new File(FilePath.getPath(context, resultUri));
                StickerView.SELF_SIZE_DP = 180;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                realBounds = new Rect(0, 0, getResources().getInteger(R.integer.sticker_size), getResources().getInteger(R.integer.sticker_size));
                final StickerImageView stickerImageView = new StickerImageView(context);
                stickerImageView.setImageDrawable(drawable);
                stickerView.addView(stickerImageView);


                if (Globle.iv_sticker != null) {
                    Globle.iv_sticker.setControlItemsHidden(true);
                    Globle.iv_sticker = null;
                } else if (Globle.tv_sticker != null) {
                    Globle.tv_sticker.setControlItemsHidden(true);
                    Globle.tv_sticker = null;
                }
                Globle.iv_sticker = stickerImageView;
                stickerView.bringToFront();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the selection so no sticker control items show in the capture, hides the panels,
     * paints white behind the layers if no background image was chosen, captures rltMain's drawing
     * cache into saveBitmap, hands it to saveImageToGallery, then restores the transparent
     * background.
     */
    public void saveBitmap() {
        if (Globle.iv_sticker != null) {
            Globle.iv_sticker.setControlItemsHidden(true);
            Globle.iv_sticker = null;
        } else if (Globle.tv_sticker != null) {
            Globle.tv_sticker.setControlItemsHidden(true);
            Globle.tv_sticker = null;
        }


        // INVISIBLE hides the panels but keeps their space in the layout, so the captured area
        // does not shift.
        llBrushView.setVisibility(View.INVISIBLE);
        // Without a background image chosen from the grid, the capture is taken over white.
        // Afterwards the background is set to transparent_img.
        if (!isBgImage) {
            rltMain.setBackgroundColor(Color.WHITE);
        }
        rltTextSticker.setVisibility(View.INVISIBLE);
        findViewById(R.id.rltSticker).setVisibility(View.INVISIBLE);
        rltBackground.setVisibility(View.INVISIBLE);
        stickerView.bringToFront();
        // Drawing-cache capture has to come after the hiding and background steps above, or those
        // panels and colours would be in the image.
        rltMain.setDrawingCacheEnabled(true);
        rltMain.buildDrawingCache(true);

        // The previous capture's pixels are released before a new one is made.
        if (saveBitmap != null) {
            saveBitmap.recycle();
            saveBitmap = null;
        }
        saveBitmap = null;
        rltMain.invalidate();
        // Copies rltMain's drawing cache as it stands after the invalidate.
        saveBitmap = Bitmap.createBitmap(rltMain.getDrawingCache());
        saveImageToGallery();
        rltMain.setBackgroundResource(R.drawable.transparent_img);
        isBgImage = false;

    }

    /**
     * Writes saveBitmap as a quality-100 JPEG to <filesDir>/<app_name>/<millis>image.jpg. The path
     * is set only while external storage reports MEDIA_MOUNTED; otherwise nothing is written. On
     * success it shows a snackbar, triggers the full-screen ad and closes the activity.
     */
    public void saveImageToGallery() {
        saveState = true;
        // The base name is the current millis plus "image", e.g. "<millis>image.jpg", so each save
        // gets a new file.
        fileName = System.currentTimeMillis() + "image";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // The folder, named by the app_name string, sits under the app's internal files
            // directory and is created with mkdirs if it is missing.
            file = new File(context.getFilesDir() + File.separator + context.getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            outputFile = new File(file.getAbsolutePath() + "/" + fileName + ".jpg");

            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outputFile);

        }
        if (outputFile == null) {
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (saveBitmap != null) {
            // A quality of 100 is the JPEG maximum; finish then closes the editor once the
            // snackbar is queued and Utils.initFullAdd has been called.
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Snackbar.make(rltMain, "Added Successfully To My Sticker", Snackbar.LENGTH_LONG).show();
            Utils.initFullAdd(context);
            finish();
        } else {
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
        }
        try {
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Save Failed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Hides every tool panel and the brush view and resets selectColor to 0, which is
     * Color.TRANSPARENT, so only the panel for the next tool is left open.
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
