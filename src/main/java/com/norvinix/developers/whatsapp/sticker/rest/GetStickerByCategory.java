/*
 * Downloads the sticker packs of one category with Volley, builds StickerPack objects, stores them
 * with Hawk and hands one pack to a StickerByCategory listener. Creating the object shows a
 * non-cancelable spinner and sends a GET to Constant.CATEGORY_WISE_STICKER with the category id
 * appended. Each pack's stickers are saved under the pack identifier, and the shared
 * Constant.arrOfStickerPack is saved under "sticker_pack". File names are reduced to the local
 * names the details screen writes, while the raw image values are passed on unchanged.
 */
package com.norvinix.developers.whatsapp.sticker.rest;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.hawk.Hawk;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.interfaces.StickerByCategory;
import com.norvinix.developers.whatsapp.sticker.model.Sticker;
import com.norvinix.developers.whatsapp.sticker.model.StickerPack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStickerByCategory {
    Context context;
    StickerByCategory stickerByCategory;
    StringRequest stringRequest;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    StickerPack stickerPacks;
    ArrayList<String> mDownloadFiles;
    List<String> mEmojis;

    public GetStickerByCategory(Context context, StickerByCategory stickerByCategory, String cateId) {
        this.context = context;
        this.stickerByCategory=stickerByCategory;
        getStickerByCategory(cateId);
    }

    private void getStickerByCategory(String cateId) {
        showProgress();
        requestQueue= Volley.newRequestQueue(context);
        // The category id is appended as given, with no URL encoding.
        stringRequest=new StringRequest(Request.Method.GET, Constant.CATEGORY_WISE_STICKER+cateId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Closed before parsing, so a JSON error still dismisses it.
                progressDialog.dismiss();

                try {
                    JSONObject jsonMainObject=new JSONObject(response);
                    // A response without "sticker_packs" throws and nothing is delivered.
                    JSONArray jsonArray=jsonMainObject.getJSONArray("sticker_packs");

                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonStkPckObj=jsonArray.getJSONObject(i);

                        // optString turns a missing identifier, name, tray image or website into
                        // "".
                        String identifier = jsonStkPckObj.optString("identifier");
                        String name = jsonStkPckObj.optString("name");
                        // For example "my tray.png" becomes "my_tray.png" below.
                        String trayImg = jsonStkPckObj.optString("tray_image_file");
                        // The name of the file StickerDetailsActivity.saveTrayImage writes.
                        String trayImgLast = getLastBitFromUrl(trayImg).replace(".png", "").replace(" ", "_") + ".png";

                        String webSite= jsonStkPckObj.optString("publisher_website");

                        // Only the identifier, name, tray file name and website come from the
                        // response; the other values are fixed.
                        stickerPacks= new StickerPack(identifier,name,"WhatsApp Sticker",trayImgLast,"publisher@mail.example",webSite,"","");

                        // A pack without "stickers" throws JSONException and nothing is delivered.
                        JSONArray jsonArraySticker=jsonStkPckObj.getJSONArray("stickers");

                        List<Sticker> stickers=new ArrayList<>();
                        // Reset for each pack, so after the loop it holds the values of the last
                        // pack, matching the pack delivered below.
                        mDownloadFiles = new ArrayList<>();

                        for (int j=0;j<jsonArraySticker.length();j++){

                            JSONObject jsonStkObj=jsonArraySticker.getJSONObject(j);

                            // Each sticker gets its own one-element emoji list holding an empty
                            // string.
                            mEmojis=new ArrayList<>();
                            mEmojis.add("");

                            // The name of the file StickerDetailsActivity.saveImage writes, e.g.
                            // "my cat.png" becomes "my_cat.webp".
                            String image = getLastBitFromUrl(jsonStkObj.optString("image_file"));
                            String stickerImageLast = image.replace(".png", "").replace(".jpg", "").replace(".webp", "").replace(" ", "_") + ".webp";

                            Sticker sticker = new Sticker(stickerImageLast,mEmojis);

                            stickers.add(sticker);

                            // Unlike optString above, getString throws when "image_file" is
                            // missing, so one such sticker drops the whole response.
                            mDownloadFiles.add(jsonStkObj.getString("image_file"));

                        }

                        // The stickers are stored under the pack identifier and read back from
                        // Hawk, with an empty list as the fallback.
                        Hawk.put(identifier,stickers);
                        stickerPacks.setStickers(Hawk.get(identifier,new ArrayList<Sticker>()));
                    }

                    // Added once after the loop, so only the last parsed pack joins the shared
                    // list, in place of an earlier copy of the same pack. An empty list delivers
                    // nothing.
                    if (stickerPacks != null) {
                        Constant.arrOfStickerPack.remove(stickerPacks);
                        Constant.arrOfStickerPack.add(stickerPacks);
                        // The whole shared list is saved each time, overwriting the earlier
                        // "sticker_pack" entry.
                        Hawk.put("sticker_pack",Constant.arrOfStickerPack);

                        stickerByCategory.getStickerPack(stickerPacks,mDownloadFiles);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; the listener is not called.
                progressDialog.dismiss();
            }
        });

        requestQueue.add(stringRequest);
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * Keeps the part after the last slash up to any "?", e.g. "a/b/cat one.png?v=2" gives "cat
     * one.png"; a value with no slash does not match and is returned whole.
     */
    private static String getLastBitFromUrl(final String image) {
        return image.replaceFirst(".*/([^/?]+).*", "$1");
    }
}
