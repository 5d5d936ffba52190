/*
 * Shows one sticker category and lets the user download it and add it to WhatsApp. It reads the
 * category id and name from the launching intent, then starts a GetStickerByCategory request with
 * itself as the StickerByCategory listener. When getStickerPack receives the pack and its URLs, it
 * fills a four-column grid, a header image and a sticker count, and renders the first image into a
 * 96x96 tray icon on disk. The download button runs DownloadSticker over the stored URL array,
 * which writes each sticker as WebP under path/<pack identifier>. Once every sticker decodes,
 * isDownloaded is set and the next tap sends an enable-sticker-pack intent to WhatsApp.
 * stickerPack and arrOfStickerUrl are only set in getStickerPack, so downloading cannot start
 * before it runs.
 */
package com.norvinix.adav.developers.whatsapp.sticker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdView;
import com.norvinix.adav.developers.whatsapp.sticker.adapter.StickerAdapter;
import com.norvinix.adav.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.download.FileUtils;
import com.norvinix.developers.whatsapp.sticker.download.RowItem;
import com.norvinix.developers.whatsapp.sticker.interfaces.StickerByCategory;
import com.norvinix.developers.whatsapp.sticker.model.Sticker;
import com.norvinix.developers.whatsapp.sticker.model.StickerPack;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.rest.GetStickerByCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StickerDetailsActivity extends AppCompatActivity implements StickerByCategory {
    TextView tvActivityTitle,tvCateName,tvStickerSize;
    Context context;
    String cateId = "" ;
    ImageView ivSubCateImg ;
    RecyclerView rvSticker ;
    StickerAdapter stickerAdapter ;
    DownloadSticker downloadSticker ;
    List<Sticker> arrOfSticker ;
    /**
     * Stays null until getStickerPack copies the URLs into it; onClickDownload does nothing while
     * it is null.
     */
    String [] arrOfStickerUrl ;
    RelativeLayout rltPercentage;
    TextView tvPercentage ;
    ProgressBar progressBar ;
    Button btnDownload ;
    StickerPack stickerPack ;
    /**
     * Chooses what the shared button does: false starts a download, true sends the pack to
     * WhatsApp.
     */
    boolean isDownloaded = false ;

    /**
     * Root folder for saved files: each pack gets a subfolder named after its identifier, with
     * tray icons in a further tray subfolder.
     */
    public String  path  ;

    AdView adView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);

        // The activity itself serves as the context for Glide, the adapter and the toasts.
        context = this ;

        initDefine();

    }





    private void initDefine()
    {
        // Set before the category request is started below, so the save methods always have a root
        // folder.
        path = getFilesDir() + "/" +"stickers_asset";
        tvActivityTitle = (TextView)findViewById(R.id.tvActivityTitle);
        tvCateName = (TextView)findViewById(R.id.tvCateName);
        adView = (AdView)findViewById(R.id.adView) ;

        Utils.loadBannerAd(adView);

        ivSubCateImg = (ImageView)findViewById(R.id.ivSubCateImg);
        rvSticker = (RecyclerView)findViewById(R.id.rvSticker) ;
        tvStickerSize = (TextView) findViewById(R.id.tvStickerSize) ;
        rltPercentage= (RelativeLayout)findViewById(R.id.rltPercentage);
        tvPercentage = (TextView)findViewById(R.id.tvPercentage);
        progressBar = (ProgressBar)findViewById(R.id.progressBar) ;
        btnDownload = (Button)findViewById(R.id.btnDownload) ;

        Intent intent = getIntent() ;
        // getStringExtra returns null when the extra is absent, and that null is passed on as the
        // category id.
        cateId = intent.getStringExtra("CateId");

        new GetStickerByCategory(context,this,cateId) ;
        tvActivityTitle.setText(intent.getStringExtra("CateName"));
        tvCateName.setText(intent.getStringExtra("CateName"));
    }

    public void onClickBack(View view)
    {
        finish();
    }

    public void onClickShare(View view)
    {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // Shares a Play Store link built from this app's package name, in a chooser titled with
        // the app name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates; the framework calls this before onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void getStickerPack(StickerPack pack, ArrayList<String> urls) {
        // Wrapping the single pack in a list and taking element 0 yields the same pack object.
        ArrayList<StickerPack> stickerPacks = new ArrayList<>(Collections.singletonList(pack));

        stickerPack = stickerPacks.get(0) ;
        arrOfSticker = stickerPacks.get(0).getStickers();
        tvStickerSize.setText(arrOfSticker.size()+" Stickers");
        // Every request here reads urls.get(0), so an empty URL list throws
        // IndexOutOfBoundsException before the grid is set up.
        Glide.with(context).load(urls.get(0)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(ivSubCateImg);
        setRvCateWiseStickerAdapter(urls);

        // A second Glide load of the same first URL, this time as a Bitmap, feeds the tray icon;
        // submit() starts it without binding it to a view.
        Glide.with(context).
                asBitmap().
                load(urls.get(0)).
                addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal handling; on failure
                        // no tray icon is written.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Center the first sticker on a 96x96 transparent canvas for the tray icon
                        Bitmap b = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                        Matrix m = new Matrix();
                        Canvas canvas = new Canvas(b);
                        canvas.drawColor(Color.TRANSPARENT);
                        // A sticker larger than 96 is scaled down to fit, then centred: a 512x512
                        // sticker fills the 96x96 tray icon.
                        float scale = Math.min(1f, 96f / Math.max(resource.getWidth(), resource.getHeight()));
                        m.postScale(scale, scale);
                        // Smaller images are not enlarged, only centred: a 48x32 image keeps scale
                        // 1 and is shifted by (96-48)/2 = 24 and (96-32)/2 = 32. A 512x256 image
                        // gets scale 0.1875, becomes 96x48 and is shifted down by 24.
                        m.postTranslate((canvas.getWidth() - resource.getWidth() * scale) / 2, (canvas.getHeight() - resource.getHeight() * scale) / 2);

                        canvas.drawBitmap(resource, m, null);
                        // The pack's trayImageFile names the file and its identifier names the
                        // folder, so the icon lands at path/<identifier>/tray/<name>.png.
                        saveTrayImage(b,stickerPacks.get(0).trayImageFile,stickerPacks.get(0).identifier);

                        return false;
                    }
                }).
                submit();

        // Copied into an array because AsyncTask.execute takes a String varargs parameter; this
        // also ends the null state that blocks onClickDownload.
        arrOfStickerUrl = new String[urls.size()] ;
        for (int i=0 ;i< urls.size();i++)
        {
            arrOfStickerUrl[i] = urls.get(i) ;
        }

    }

    private void setRvCateWiseStickerAdapter(ArrayList<String> urls) {
        // Four columns, scrolling vertically, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        rvSticker.setLayoutManager(gridLayoutManager);
        stickerAdapter = new StickerAdapter(context,urls) ;
        rvSticker.setAdapter(stickerAdapter);

    }

    /**
     * The first tap starts the download. After onPostExecute sets isDownloaded, the same button
     * hands the pack to WhatsApp instead. Nothing happens when the permission or online check
     * fails, or before the pack's sticker list has arrived.
     */
    public void onClickDownload(View view)
    {
        if (Utils.isCheckPermission(context) && arrOfStickerUrl != null) {
            if (Utils.isOnline(context)) {
                if(!isDownloaded)
                {
                    // Hiding the button while the task runs keeps a second tap from starting a
                    // parallel download; bringToFront draws the progress overlay above its
                    // siblings.
                    btnDownload.setVisibility(View.GONE);
                    rltPercentage.setVisibility(View.VISIBLE);
                    rltPercentage.bringToFront();
                    downloadSticker = new DownloadSticker();
                    downloadSticker.execute(arrOfStickerUrl);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                    // The pack is identified by its identifier together with the content provider
                    // authority string; the display name travels with them.
                    intent.putExtra(Constant.EXTRA_STICKER_PACK_ID, stickerPack.identifier);
                    intent.putExtra(Constant.EXTRA_STICKER_PACK_AUTHORITY, "com.norvinix.developers.whatsapp.sticker.provider.StickerContentProvider");
                    intent.putExtra(Constant.EXTRA_STICKER_PACK_NAME, stickerPack.name);
                    try {
                        // Any result comes back to this activity under request code
                        // Constant.ADD_PACK.
                        startActivityForResult(intent, Constant.ADD_PACK);
                    } catch (ActivityNotFoundException e) {
                        // Thrown when no installed activity handles the enable-sticker-pack
                        // action.
                        Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    /**
     * An inner class, so it reads stickerPack, path and the progress views of the enclosing
     * activity.
     */
    class DownloadSticker extends AsyncTask<String, Integer, List<RowItem>> {
        List<RowItem> rowItems;
        int noOfURLs;
        @Override
        protected List<RowItem> doInBackground(String... sUrls) {
            noOfURLs = sUrls.length;
            rowItems = new ArrayList<RowItem>();
            Bitmap bitmap = null;
            // Stickers download one after another on the background thread; each URL adds one
            // RowItem in order, even when its bitmap is null, so onPostExecute can spot any
            // failure.
            for (String sUrl : sUrls) {
                bitmap = downloadImage(sUrl);
                rowItems.add(new RowItem(bitmap));
            }
            return rowItems;
        }

        private Bitmap downloadImage(String sUrl) {
            Bitmap bitmap = null;
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                URL url = new URL(sUrl);
                URLConnection connection = url.openConnection();
                int fileLength = connection.getContentLength();
                bufferedInputStream = new
                        BufferedInputStream(url.openStream());
                ByteArrayOutputStream byteArrayOutputStream = new
                        ByteArrayOutputStream();

                // The body is read in 512-byte chunks into memory before any decoding.
                byte data[] = new byte[512];
                long total = 0;
                int count;
                bufferedOutputStream = new
                        BufferedOutputStream(byteArrayOutputStream);
                while ((count = bufferedInputStream.read(data)) != -1) {
                    total += count;
                    // Content length is unknown (-1) or zero for some responses
                    if (fileLength > 0) {
                        // total is a long, so total * 100 is worked out in long arithmetic; for
                        // example, 1024 bytes read of 4096 publishes 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    bufferedOutputStream.write(data, 0, count);
                }
                bufferedOutputStream.flush();

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.outWidth = 512;
                opts.outHeight = 512;
                // inSampleSize 1 decodes the image at full resolution.
                opts.inSampleSize = 1;
                byte[] imageBuffer = byteArrayOutputStream.toByteArray();
                // decodeByteArray returns null for bytes it cannot decode, and that null goes back
                // to doInBackground.
                bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0,
                        imageBuffer.length, opts);
                // The file name comes from the URL's last path segment, and the pack identifier
                // names the folder.
                saveImage(bitmap,getLastBitFromUrl(url.toString()),stickerPack.identifier);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed on every path, including after an exception.
                FileUtils.close(bufferedInputStream);
                FileUtils.close(bufferedOutputStream);
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // total starts again at zero for each sticker, so the bar climbs from 0 to 100 once
            // per file rather than once for the whole pack.
            progressBar.setProgress(progress[0]);
            tvPercentage.setText("Downloading...");
        }

        @Override
        protected void onPostExecute(List<RowItem> result) {
            // The overlay is hidden and the button restored before the failure check, so the
            // button comes back whether or not every sticker succeeded.
            rltPercentage.setVisibility(View.GONE);
            btnDownload.setVisibility(View.VISIBLE);
            // A sticker that failed keeps the button on Download, so a tap tries them all again.
            for (RowItem rowItem : result) {
                if (rowItem.getBitmap() == null) {
                    Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            btnDownload.setText("Add To Whatsapp");
            btnDownload.setBackgroundResource(R.drawable.download_complete_bg);
            isDownloaded = true ;
        }
    }

    /**
     * Writes one sticker as WebP into path/<catPath>, making the folder first if needed.
     */
    public void saveImage(Bitmap finalBitmap, String image_name,String  catPath) {
        String folderPath = path +"/"+catPath ;
        File catFolder = new File(folderPath);
        catFolder.mkdirs();

        // Every occurrence of each extension is removed and spaces become underscores before .webp
        // is appended: "smile face.jpg" becomes "smile_face.webp" and "cat.png" becomes
        // "cat.webp".
        image_name = image_name.replace(".png","");
        image_name = image_name.replace(".jpg","");
        image_name = image_name.replace(".webp","");

        image_name = image_name.replace(" ","_");

        String fname =  image_name +".webp";
        File file = new File (catFolder, fname);
        Log.e("<>Sticker Download : ", file.getAbsolutePath());
        // An existing file is deleted first, so downloading again replaces it; two URLs ending in
        // the same name write the same file, and the later one wins.
        if (file.exists ())file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // WebP at quality 90.
            finalBitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the tray icon into path/<catPath>/tray, making the folder if needed.
     */
    public void saveTrayImage(Bitmap finalBitmap, String image_name,String  catPath) {
        String folderPath = path +"/"+catPath ;
        File catFolder = new File(folderPath+"/tray");
        catFolder.mkdirs();

        // Only ".png" is stripped here before ".png" is appended again: "tray icon.png" becomes
        // "tray_icon.png".
        image_name = image_name.replace(".png","");
        image_name = image_name.replace(" ","_");
        String fname =  image_name +".png";
        File file = new File (catFolder, fname);
        Log.e("<>Tray Download : ", file.getAbsolutePath());
        if (file.exists ())file.delete ();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 40 does not change the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static String getLastBitFromUrl(final String url){
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }



}
