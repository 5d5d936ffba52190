/*
 * Shows one sticker category. The pack and its image URLs arrive through the StickerByCategory
 * callback; the images fill a four-column grid, and the first one becomes a 96x96 PNG tray icon. A
 * tap on the download button runs DownloadSticker, which fetches each URL in order, saves each
 * image as WebP under files/stickers_asset/<pack identifier> and reports progress per file. Once
 * every image succeeds, the same button sends an intent that asks the sticker app to add the pack.
 * A whitelist query to the consumer and business packages decides whether the button or an
 * "already added" label is shown, and a canonical-path check keeps every file write inside
 * stickers_asset.
 */
package com.norvinix.developers.whatsapp.sticker.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.StickerAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.ImageManipulation;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.download.FileUtils;
import com.norvinix.developers.whatsapp.sticker.download.RowItem;
import com.norvinix.developers.whatsapp.sticker.interfaces.StickerByCategory;
import com.norvinix.developers.whatsapp.sticker.model.Sticker;
import com.norvinix.developers.whatsapp.sticker.model.StickerPack;
import com.norvinix.developers.whatsapp.sticker.model.WhitelistCheck;
import com.norvinix.developers.whatsapp.sticker.rest.GetStickerByCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StickerDetailsActivity extends AppCompatActivity implements StickerByCategory {

    /**
     * Set in getStickerPack; its identifier names both the download folder and the pack in the add
     * intent, so it must exist before any download or save runs.
     */
    StickerPack stickerPack;
    List<Sticker> arrOfSticker;
    /**
     * A copy of the image URLs as an array, so it can be passed straight to AsyncTask.execute as
     * varargs.
     */
    String[] arrOfStickerUrl;
    Context context;
    String cateId = "";
    /**
     * Switches onClickDownload from downloading to sending the add-pack intent; only onPostExecute
     * sets it, and only after every image has decoded.
     */
    boolean isDownloaded = false;
    /**
     * Root folder for all saved stickers and the base that isInsideStickerFolder compares against;
     * initDefine sets it before any save can run.
     */
    public String path;
    TextView tvActivityTitle, tvCateName, tvStickerSize, tvPercentage, tvAlreadyAdded;
    RecyclerView rvSticker;
    RelativeLayout rltPercentage;
    StickerAdapter stickerAdapter;
    ImageView ivSubCateImg;
    ProgressBar progressBar;
    AdView adView;
    Button btnDownload;
    DownloadSticker downloadSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details);
        context = this;
        initDefine();
    }

    /**
     * Binds the views, starts the banner ad and reads the category id and name from the launching
     * intent. The title and the category label both show the same "CateName" extra.
     */
    private void initDefine() {
        tvAlreadyAdded = (TextView) findViewById(R.id.tvAlreadyAdded);
        path = this.getFilesDir() + "/stickers_asset";
        tvActivityTitle = (TextView) findViewById(R.id.tvActivityTitle);
        tvCateName = (TextView) findViewById(R.id.tvCateName);
        adView = (AdView) findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        ivSubCateImg = (ImageView) findViewById(R.id.ivSubCateImg);
        rvSticker = (RecyclerView) findViewById(R.id.rvSticker);
        tvStickerSize = (TextView) findViewById(R.id.tvStickerSize);
        rltPercentage = (RelativeLayout) findViewById(R.id.rltPercentage);
        tvPercentage = (TextView) findViewById(R.id.tvPercentage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        btnDownload = (Button) findViewById(R.id.btnDownload);
        Intent intent = getIntent();
        cateId = intent.getStringExtra("CateId");
        // Hands this activity over as the StickerByCategory listener; getStickerPack is the method
        // that then fills the screen, so nothing below depends on the pack yet.
        new GetStickerByCategory(context, StickerDetailsActivity.this, cateId);
        tvActivityTitle.setText(intent.getStringExtra("CateName"));
        tvCateName.setText(intent.getStringExtra("CateName"));


    }

    public void onClickBack(View view) {
        finish();
    }

    /**
     * Opens a system chooser with a plain-text store link built from this app's package name, and
     * the app name as subject.
     */
    public void onClickShare(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.setType("text/plain");
        this.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void getStickerPack(StickerPack stickerPack, ArrayList<String> arrayImages) {
        // An already whitelisted pack hides the download button and shows the "already added"
        // label; otherwise the reverse.
        if (isWhitelisted(context, stickerPack.identifier)) {
            btnDownload.setVisibility(View.GONE);
            tvAlreadyAdded.setVisibility(View.VISIBLE);
        } else {
            btnDownload.setVisibility(View.VISIBLE);
            tvAlreadyAdded.setVisibility(View.GONE);
        }
        this.stickerPack = stickerPack;
        arrOfSticker = stickerPack.getStickers();
        tvStickerSize.setText(arrOfSticker.size() + " Stickers");
        Glide.with(context).load(arrayImages.get(0)).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder((R.drawable.sticker_error))
                .error(R.drawable.sticker_error))
                .into(ivSubCateImg);

        setRvCateWiseStickerAdapter(arrayImages);

        // A second bitmap-only load of the same first image; submit() has no view target, so the
        // bitmap is only consumed by the listener below.
        Glide.with(context)
                .asBitmap()
                .load(arrayImages.get(0))
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Center the first sticker on a 96x96 transparent tray icon
                        Bitmap trayBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                        Matrix matrix = new Matrix();
                        Canvas canvas = new Canvas(trayBitmap);
                        canvas.drawColor(Color.TRANSPARENT);
                        // A sticker larger than 96 is scaled down to fit first. A 64x64 sticker
                        // keeps its size at x = 16; a 512x512 one is drawn at 96x96.
                        float scale = Math.min(1f, 96f / Math.max(resource.getWidth(), resource.getHeight()));
                        float x = (canvas.getWidth() - resource.getWidth() * scale) / 2;
                        float y = (canvas.getHeight() - resource.getHeight() * scale) / 2;
                        matrix.postScale(scale, scale);
                        matrix.postTranslate(x, y);
                        canvas.drawBitmap(resource, matrix, null);
                        // Writes the icon to <path>/<identifier>/try, under the pack's
                        // trayImageFile name with ".png" removed, spaces turned into underscores
                        // and ".png" added back.
                        saveTrayImage(trayBitmap, stickerPack.trayImageFile, stickerPack.identifier);
                        return false;
                    }
                }).submit();
        arrOfStickerUrl = new String[arrayImages.size()];
        for (int i = 0; i < arrayImages.size(); i++) {
            arrOfStickerUrl[i] = arrayImages.get(i);
        }

    }

    /**
     * Four columns, vertical scrolling; the adapter gets the URL list directly, so the grid shows
     * remote images before anything is downloaded.
     */
    private void setRvCateWiseStickerAdapter(ArrayList<String> arrOfStickerUrl) {
        GridLayoutManager grid = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        rvSticker.setLayoutManager(grid);
        stickerAdapter = new StickerAdapter(context, arrOfStickerUrl);
        rvSticker.setAdapter(stickerAdapter);
    }

    /**
     * Does nothing unless Utils reports both permission and network. The first successful run
     * downloads the stickers; after isDownloaded is set, the same tap sends the enable-pack intent
     * with the pack id, provider authority and name, and its result returns under
     * Constant.ADD_PACK.
     */
    public void onClickDownload(View view) {
        if (Utils.isCheckPermission(context) && Utils.isOnline(context)) {
            if (!isDownloaded) {
                // Hides the button while the task runs, so a second tap cannot start a parallel
                // download.
                btnDownload.setVisibility(View.GONE);
                rltPercentage.setVisibility(View.VISIBLE);
                rltPercentage.bringToFront();
                downloadSticker = new DownloadSticker();
                downloadSticker.execute(arrOfStickerUrl);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra(Constant.EXTRA_STICKER_PACK_ID, stickerPack.identifier);
                // The whitelist query sends the same authority.
                intent.putExtra(Constant.EXTRA_STICKER_PACK_AUTHORITY, STICKER_APP_AUTHORITY);
                intent.putExtra(Constant.EXTRA_STICKER_PACK_NAME, stickerPack.name);
                try {
                    startActivityForResult(intent, Constant.ADD_PACK);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Downloads the URLs one after another on a background thread and yields one RowItem per URL,
     * in input order. A failed URL yields a RowItem whose bitmap is null.
     */
    class DownloadSticker extends AsyncTask<String, Integer, List<RowItem>> {

        int noOfURLs;
        List<RowItem> rowItems;

        protected List<RowItem> doInBackground(String... urls) {
            this.noOfURLs = urls.length;
            this.rowItems = new ArrayList<>();
            for (String url : urls) {
                this.rowItems.add(
                        new RowItem(downloadImage(url)));
            }
            return this.rowItems;
        }

        /**
         * Reads the whole response into memory in 512-byte chunks, decodes it, then saves it as
         * WebP under the pack folder. The method returns null when the URL is malformed, I/O fails
         * or the bytes do not decode.
         */
        private Bitmap downloadImage(String url) {
            InputStream in = null;
            BufferedOutputStream out = null;
            Bitmap mbitmap = null;
            try {
                URL link = new URL(url);
                URLConnection connection = link.openConnection();
                int lengthOfFile = connection.getContentLength();
                in = new BufferedInputStream(link.openStream());
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream);

                byte[] data = new byte[512];
                long total = 0;
                while (true) {
                    int count = in.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    // Progress counts only the current file, so the bar starts again at each URL;
                    // 256 of 1024 bytes gives 25.
                    publishProgress((int) (100 * total / lengthOfFile));
                    out.write(data, 0, count);
                }
                out.flush();

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.outWidth = 512;
                bmOptions.outHeight = 512;
                bmOptions.inSampleSize = 1;
                byte[] bitmapData = dataStream.toByteArray();
                mbitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, bmOptions);

                // The saved name is the last path segment of the URL, with any query string left
                // out.
                saveImage(mbitmap, getLastBitFromUrl(link.toString()), stickerPack.identifier);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                FileUtils.close(in);
                FileUtils.close(out);
            }
            return mbitmap;
        }

        /**
         * Runs on the UI thread; the label stays "Downloading..." while the bar follows the latest
         * percentage.
         */
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
            tvPercentage.setText("Downloading...");
        }

        /**
         * Restores the button in every case, but it only changes to the add state when no bitmap
         * is null.
         */
        protected void onPostExecute(List<RowItem> list) {
            rltPercentage.setVisibility(View.GONE);
            btnDownload.setVisibility(View.VISIBLE);
            // A sticker that failed keeps the button on Download, so a tap tries them all again.
            for (RowItem rowItem : list) {
                if (rowItem.getBitmap() == null) {
                    Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            btnDownload.setText("Add To Whatsapp");
            btnDownload.setBackgroundResource(R.drawable.download_complete_bg);
            isDownloaded = true;
        }
    }

    /**
     * Turns the name into a WebP file name by removing .png, .jpg and .webp and turning spaces
     * into underscores, so "my cat.jpg" becomes "my_cat.webp". Any earlier file of that name is
     * replaced.
     */
    public void saveImage(Bitmap bitmap, String fileName, String stickerFolder) {
        String mPathSticker = path + "/" + stickerFolder;
        File folder = new File(mPathSticker);
        File file = new File(folder, fileName.replace(".png", "").replace(".jpg", "").replace(".webp", "").replace(" ", "_") + ".webp");
        // Both the folder and the file must resolve under path; an identifier such as "../x"
        // resolves beside stickers_asset, so the method returns before anything is created.
        if (!isInsideStickerFolder(folder) || !isInsideStickerFolder(file)) {
            return;
        }
        // Create the sticker pack folder if it doesn't exist
        folder.mkdirs();

        Log.e("<>Sticker Download : ", file.getAbsolutePath());
        // If the destination file exists, we clear it first
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // Encodes at quality 90 first; ImageManipulation then gets the same bitmap and the
            // file path.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, outputStream);
            ImageManipulation.makeSmallestBitmapCompatible(bitmap, file.getAbsolutePath());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as saveImage, but it writes PNG into a "try" subfolder of the pack folder and
     * removes only the .png suffix.
     */
    public void saveTrayImage(Bitmap bitmap, String fileName, String stickerFolder) {
        String mPathSticker = path + "/" + stickerFolder;
        File folder = new File(mPathSticker + "/try");
        File file = new File(folder, fileName.replace(".png", "").replace(" ", "_") + ".png");
        if (!isInsideStickerFolder(folder) || !isInsideStickerFolder(file)) {
            return;
        }
        // Create the tray icon folder if it doesn't exist
        folder.mkdirs();

        Log.e("<>Tray Download : ", file.getAbsolutePath());
        // If the destination file exists, we clear it first
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The trailing
     * separator means a sibling such as stickers_asset2 does not match. Any IOException counts as
     * outside.
     */
    private boolean isInsideStickerFolder(File file) {
        try {
            String base = new File(path).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static String getLastBitFromUrl(final String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    private static String STICKER_APP_AUTHORITY = "com.norvinix.developers.whatsapp.sticker.provider.StickerContentProvider";
    /**
     * Appended to a package name to form the whitelist provider authority of that package.
     */
    private static String CONTENT_PROVIDER = ".provider.sticker_whitelist_check";
    private static String QUERY_PATH = "is_whitelisted";
    private static final String AUTHORITY_QUERY_PARAM = "authority";
    private static final String IDENTIFIER_QUERY_PARAM = "identifier";
    private static String QUERY_RESULT_COLUMN_NAME = "result";

    private static boolean isWhitelistedFromProvider(@NonNull Context context, @NonNull String identifier, String pacakgeName) {
        PackageManager pm = context.getPackageManager();
        boolean isWhitelisted = false;
        if (!isPackageInstalled(pacakgeName, pm)) {
            // if consumer app (pacakgeName) is not in the device, then it is treated as whitelisted, so we return true
            return true;
        }
        String authority = pacakgeName + CONTENT_PROVIDER;

        ProviderInfo providerInfo = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            return false;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT).authority(authority).appendPath(QUERY_PATH)
                .appendQueryParameter(AUTHORITY_QUERY_PARAM, STICKER_APP_AUTHORITY).appendQueryParameter(IDENTIFIER_QUERY_PARAM, identifier);
        Cursor c = context.getContentResolver().query(builder.build(), null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int whiteListResult = c.getInt(c.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME));
                    isWhitelisted = whiteListResult == 1;
                }
            } finally {
                c.close();
            }
        }
        return isWhitelisted;
    }

    /**
     * A disabled package counts as not installed, just as a missing one does.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.enabled;
            }

            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requires at least one of the two packages to be installed and then requires both checks to
     * pass. Because an absent package reports true, only an installed one decides: with only the
     * consumer app present, the business check returns true and the result equals the consumer's
     * answer. Any exception gives false.
     */
    static boolean isWhitelisted(@NonNull Context context, @NonNull String identifier) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (isWhatsAppConsumerAppInstalled(packageManager) || isWhatsAppSmbAppInstalled(packageManager)) {
                boolean isWhitelistedFromConsumer = isStickerPackWhitelistedInWhatsAppConsumer(context, identifier);
                boolean isWhitelistedFromSMB = isStickerPackWhitelistedInWhatsAppSmb(context, identifier);
                return isWhitelistedFromConsumer && isWhitelistedFromSMB;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";

    public static boolean isWhatsAppSmbAppInstalled(PackageManager packageManager) {
        return WhitelistCheck.isPackageInstalled(SMB_WHATSAPP_PACKAGE_NAME, packageManager);
    }

    public static boolean isStickerPackWhitelistedInWhatsAppSmb(@NonNull Context context, @NonNull String identifier) {
        return isWhitelistedFromProvider(context, identifier, SMB_WHATSAPP_PACKAGE_NAME);
    }

    public static boolean isStickerPackWhitelistedInWhatsAppConsumer(@NonNull Context context, @NonNull String identifier) {
        return isWhitelistedFromProvider(context, identifier, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
    }

    public static boolean isWhatsAppConsumerAppInstalled(PackageManager packageManager) {
        return WhitelistCheck.isPackageInstalled(WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME, packageManager);
    }
}
