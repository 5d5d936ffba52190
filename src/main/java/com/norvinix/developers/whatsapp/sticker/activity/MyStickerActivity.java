/*
 * Shows one category's stickers in a four-column grid and, on request, turns the first 30 into a
 * sticker pack saved in app-private files and the Hawk store, then asks WhatsApp to add it.
 * initDefine reads the category name and the list of sticker paths from the launching intent. That
 * name, with spaces removed, serves as the pack id, the pack name, the folder name and the
 * whitelist identifier. onClickAddPack runs SetImageToSet, which writes a tray icon and one .webp
 * file per sticker under path, records the pack in Constant.arrOfStickerPack, and then calls
 * onClickAddToWhatsApp. The static whitelist helpers query each installed app's content provider
 * to choose between the add button and the already-added label.
 */
package com.norvinix.developers.whatsapp.sticker.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.orhanobut.hawk.Hawk;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.StickerAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.ImageManipulation;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.model.Sticker;
import com.norvinix.developers.whatsapp.sticker.model.StickerPack;
import com.norvinix.developers.whatsapp.sticker.model.WhitelistCheck;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyStickerActivity extends AppCompatActivity {
    Context context;
    ImageView ivSubCateImg;
    RecyclerView rvSticker;
    /**
     * Replaced in initDefine by the intent's "ArrayOfCate" list. Element 0 supplies the header
     * image, the tray icon and the tray file name, so the list must not be empty.
     */
    ArrayList<String> arrOfSticker = new ArrayList<>();
    TextView tvCateName, tvActivityTitle, tvStickerSize;
    /**
     * Root folder for the saved packs, set in initDefine to the app's files directory plus
     * "/stickers_asset". Each pack gets a subfolder named after the category.
     */
    public String path;
    Button btnAddToWhatsApp;
    public static String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";
    AdView adView;
    TextView tvAlreadyAdded, tvLimitMsg;
    /**
     * Appended to a package name to form that app's whitelist-check provider authority.
     */
    private static String CONTENT_PROVIDER = ".provider.sticker_whitelist_check";
    private static String QUERY_PATH = "is_whitelisted";
    private static final String IDENTIFIER_QUERY_PARAM = "identifier";
    private static final String AUTHORITY_QUERY_PARAM = "authority";
    private static String QUERY_RESULT_COLUMN_NAME = "result";
    /**
     * This app's own sticker provider authority. It is sent both in the add-pack intent and as the
     * authority parameter of the whitelist query.
     */
    private static String STICKER_APP_AUTHORITY = "com.norvinix.developers.whatsapp.sticker.provider.StickerContentProvider";

    ProgressDialog progressDialog;
    /**
     * Set by SetImageToSet on its background thread; holds the pack most recently built by this
     * screen.
     */
    StickerPack stickerPacks;
    List<String> mEmojis;
    ArrayList<String> mDownloadFiles;
    StickerAdapter stickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sticker);
        context = this;
        initDefine();
    }

    /**
     * Bind layout and init activity
     */
    private void initDefine() {
        btnAddToWhatsApp = (Button) findViewById(R.id.btnAddToWhatsApp);
        path = getFilesDir() + "/stickers_asset";
        tvActivityTitle = (TextView) findViewById(R.id.tvActivityTitle);
        tvCateName = (TextView) findViewById(R.id.tvCateName);
        adView = (AdView) findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        ivSubCateImg = (ImageView) findViewById(R.id.ivSubCateImg);
        rvSticker = (RecyclerView) findViewById(R.id.rvSticker);
        tvAlreadyAdded = (TextView) findViewById(R.id.tvAlreadyAdded);
        tvLimitMsg = (TextView) findViewById(R.id.tvLimitMsg);
        tvStickerSize = (TextView) findViewById(R.id.tvStickerSize);

        Intent intent = getIntent();
        // getStringExtra returns null when "CateName" is absent, so the launching intent must
        // supply it. Removing spaces turns "Love Quotes" into "LoveQuotes", which then serves as
        // the pack id and the folder name.
        tvActivityTitle.setText(intent.getStringExtra("CateName").replace(" ", ""));
        tvCateName.setText(intent.getStringExtra("CateName").replace(" ", ""));

        arrOfSticker = (ArrayList<String>) intent.getSerializableExtra("ArrayOfCate");
        Glide.with(context)
                .load(arrOfSticker.get(0))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.sticker_error)
                        .error(R.drawable.sticker_error))
                .into(ivSubCateImg);

        tvStickerSize.setText(arrOfSticker.size() + " Stickers");
        // More than 30 stickers shows the limit notice, matching the 30-sticker cap applied in
        // doInBackground.
        if (arrOfSticker.size() > 30) {
            tvLimitMsg.setVisibility(View.VISIBLE);
        } else {
            tvLimitMsg.setVisibility(View.GONE);
        }
        setRvCustomStickerAdapter(arrOfSticker);

        // Checked only once, at creation, so the labels are not updated when the activity returns
        // after adding the pack.
        if (isWhitelisted(context, tvCateName.getText().toString())) {
            btnAddToWhatsApp.setVisibility(View.GONE);
            tvAlreadyAdded.setVisibility(View.VISIBLE);
        } else {
            btnAddToWhatsApp.setVisibility(View.VISIBLE);
            tvAlreadyAdded.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler bound from the layout; closes this screen.
     */
    public void onClickBack(View view) {
        finish();
    }

    public void onClickShare(View view) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The shared text is a store listing link built from this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
    }

    /**
     * Method to add Sticker pack without any metadata
     */
    public void onClickAddPack(View view) {
        // The constructor shows the progress dialog, so it runs on the UI thread before execute
        // starts the background work.
        SetImageToSet setImageToSet = new SetImageToSet();
        setImageToSet.execute();
    }

    /**
     * Method to attach library context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Set Recyclerview with selected Category sticker adapter
     */
    private void setRvCustomStickerAdapter(ArrayList<String> arrOfSticker) {
        // Four columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        rvSticker.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter(context, arrOfSticker);
        rvSticker.setAdapter(stickerAdapter);
    }

    /**
     * Method to add selected Stiker pack to strickers via intent
     */
    public void onClickAddToWhatsApp() {
        final Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The id and the name both come from the title text, which initDefine sets to the same
        // space-free category name used as the pack id in doInBackground.
        intent.putExtra(Constant.EXTRA_STICKER_PACK_ID, tvActivityTitle.getText());
        // The whitelist query sends the same authority, so it matches this pack.
        intent.putExtra(Constant.EXTRA_STICKER_PACK_AUTHORITY, STICKER_APP_AUTHORITY);
        intent.putExtra(Constant.EXTRA_STICKER_PACK_NAME, tvActivityTitle.getText());
        try {
            // On failure the code only catches ActivityNotFoundException, which is thrown when no
            // installed app handles the enable-pack action; a toast is shown instead.
            startActivityForResult(intent, Constant.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method to pass sticker from URL to background executed AsyncTask class for converting image to webp
     * and store file to private directory
     */
    class SetImageToSet extends AsyncTask<String, String, String> {

        /**
         * Creating the task puts up the dialog at once, and onPostExecute dismisses it. The shared
         * progressDialog field links the two.
         */
        public SetImageToSet() {
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            // submit() starts the load without waiting for it, so the tray icon is written from
            // the listener whenever the bitmap arrives. Returning false from both callbacks leaves
            // Glide's normal handling in place.
            Glide.with(context)
                    .asBitmap()
                    .load(arrOfSticker.get(0))
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // A fixed 96x96 ARGB canvas, cleared to transparent, is the tray icon.
                            Bitmap mutableBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                            Matrix matrix = new Matrix();
                            Canvas canvas = new Canvas(mutableBitmap);
                            canvas.drawColor(Color.TRANSPARENT);
                            // A source larger than 96 is scaled down to fit, then centred on the
                            // 96x96 canvas.
                            float scale = Math.min(1f, 96f / Math.max(resource.getWidth(), resource.getHeight()));
                            // Worked example: a 192x128 source gives scale 0.5, so it is drawn at
                            // 96x64 with centerX 0 and centerY (96 - 64) / 2 = 16.
                            float centerX = (canvas.getWidth() - resource.getWidth() * scale) / 2;
                            float centerY = (canvas.getHeight() - resource.getHeight() * scale) / 2;
                            // Post-concatenation applies the scale first and the translation
                            // second, so the offsets are in canvas pixels.
                            matrix.postScale(scale, scale);
                            matrix.postTranslate(centerX, centerY);
                            canvas.drawBitmap(resource, matrix, null);
                            saveTrayImage(mutableBitmap, getLastBitFromUrl(arrOfSticker.get(0)), tvCateName.getText().toString());
                            return false;
                        }
                    }).submit();

            // The id and the name are the same category text, so they match the folder that
            // saveImage and saveTrayImage use.
            String stickerPackId = tvCateName.getText().toString();
            String stickerPackName = tvCateName.getText().toString();
            // Renamed to .png to match the file saveTrayImage writes, e.g. "x/my happy.jpg" gives
            // "my_happy.png".
            String stickerTrayImage = getLastBitFromUrl(arrOfSticker.get(0)).replace(".png", "").replace(".jpg", "").replace(".jpeg", "").replace(" ", "_") + ".png";

            stickerPacks = new StickerPack(stickerPackId, stickerPackName,
                    "WhatsApp Sticker",
                    stickerTrayImage,
                    "sticker.publisher@example.com",
                    "www.test.com",
                    "",
                    "");

            List<Sticker> mStickerList = new ArrayList<>();
            for (int loop = 0; loop < arrOfSticker.size(); loop++) {
                // Indexes 30 and above are skipped, so at most 30 stickers are added and saved.
                if (loop < 30) {
                    // A fresh list for each sticker, each holding one empty emoji entry, so no two
                    // Sticker objects share a list.
                    mEmojis = new ArrayList<>();
                    mEmojis.add("");

                    // The name must match the .webp file saveImage produces, e.g. "my cat.png"
                    // gives "my_cat.webp".
                    mStickerList.add(new Sticker(getLastBitFromUrl(arrOfSticker.get(loop)).replace(".png", "").replace(".jpg", "").replace(".jpeg", "").replace(".webp", "").replace(" ", "_") + ".webp", mEmojis));
                    saveImage(arrOfSticker.get(loop), getLastBitFromUrl(arrOfSticker.get(loop)), tvCateName.getText().toString());
                }
            }

            // The sticker list is stored under the pack id and read back, with an empty list as
            // the default when nothing is found.
            Hawk.put(stickerPackId, mStickerList);
            stickerPacks.setStickers(Hawk.get(stickerPackId, new ArrayList<>()));
            // Each run puts the pack in the shared list, in place of an earlier copy of it, and
            // persists the whole list under "sticker_pack".
            Constant.arrOfStickerPack.remove(stickerPacks);
            Constant.arrOfStickerPack.add(stickerPacks);
            Hawk.put("sticker_pack", Constant.arrOfStickerPack);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread once doInBackground returns. The dialog is dismissed before
            // the add intent is launched.
            progressDialog.dismiss();
            onClickAddToWhatsApp();
        }
    }

    /**
     * Method to save image to directory
     */
    public void saveImage(String newBitmapUrl, String imgName, String catalogName) {
        //Saving images same as whatsapp sticker format structure

        String downloadedSticker = path + "/" + catalogName.replace(" ", "_");
        // mkdirs creates any missing parent folders and does nothing when they already exist.
        File fileDirectory = new File(downloadedSticker);
        fileDirectory.mkdirs();
        // Strips the known extensions and replaces spaces, e.g. "my cat.jpg" becomes "my_cat",
        // then saved as my_cat.webp.
        imgName = imgName.replace(".png", "").replace(".jpg", "").replace(".jpeg", "").replace(".webp", "").replace(" ", "_");
        File file = new File(fileDirectory, imgName + ".webp");
        Log.e("<><>Sticker Download : ", file.getAbsolutePath());
        // Deleting an existing file lets a later run of the task overwrite a sticker with the same
        // name.
        if (file.exists()) {
            file.delete();
        }
        try {
            // copyFile treats newBitmapUrl as a local file path. Any exception is only printed, so
            // the task carries on with the next sticker.
            FileUtils.copyFile(newBitmapUrl, file.getAbsolutePath());
            ImageManipulation.makeSmallestBitmapCompatible(newBitmapUrl, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveTrayImage(Bitmap mutableBitmap, String imgName, String catalogName) {
        String downloadedSticker = path + "/" + catalogName.replace(" ", "_");
        // The tray icon goes in a "try" subfolder of the pack folder.
        File fileDirectory = new File(downloadedSticker + "/" + "try");
        fileDirectory.mkdirs();
        imgName = imgName.replace(".png", "").replace(".jpg", "").replace(".jpeg", "").replace(" ", "_");
        File file = new File(fileDirectory, imgName + ".png");
        Log.e("<><>Tray Download : ", file.getAbsolutePath());
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 40. If writing fails, the
            // exception is only printed.
            mutableBitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show ProgressDialog
     */
    public void showProgress() {
        // Uses the activity context and cannot be cancelled, so the dialog blocks the screen until
        // onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private static String getLastBitFromUrl(final String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Ask the given WhatsApp app's content provider whether the sticker pack is whitelisted.
     * Returns true when that app is not installed.
     */
    private static boolean isWhitelistedFromProvider(@NonNull Context context, @NonNull String identifier, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String providerAuthority;
        boolean whitelisted = false;

        // A missing or disabled app returns true here, so it does not block isWhitelisted's
        // combined result.
        if (isPackageInstalled(packageName, packageManager)) {
            providerAuthority = packageName + CONTENT_PROVIDER;
        } else {
            return true;
        }
        // When the installed app has no such provider, the pack counts as not whitelisted.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(providerAuthority, PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            return false;
        }
        Uri queryUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(providerAuthority).appendPath(QUERY_PATH).appendQueryParameter(AUTHORITY_QUERY_PARAM, STICKER_APP_AUTHORITY).appendQueryParameter(IDENTIFIER_QUERY_PARAM, identifier).build();
        Cursor c = context.getContentResolver().query(queryUri, null, null, null, null);
        try {
            // A null cursor or an empty one leaves whitelisted false. A value of 1 in the "result"
            // column of the first row means the pack is present.
            if (c != null && c.moveToFirst()) {
                int whiteListResult = c.getInt(c.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME));
                whitelisted = whiteListResult == 1;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return whitelisted;
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packagename, 0);
            // A disabled app counts as not installed because info.enabled is returned.
            if (info != null) {
                return info.enabled;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Verify sticker packs in provider
     */
    static boolean isWhitelisted(@NonNull Context context, @NonNull String identifier) {
        try {
            if (!(isWhatsAppConsumerAppInstalled(context.getPackageManager()) || isWhatsAppSmbAppInstalled(context.getPackageManager()))) {

                return false;
            }

            boolean isWhitelistInWhatsAppConsumer = isStickerPackWhitelistedInWhatsAppConsumer(context, identifier);
            boolean isWhitelistInWhatsAppSmb = isStickerPackWhitelistedInWhatsAppSmb(context, identifier);
            if (isWhitelistInWhatsAppConsumer && isWhitelistInWhatsAppSmb) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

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
