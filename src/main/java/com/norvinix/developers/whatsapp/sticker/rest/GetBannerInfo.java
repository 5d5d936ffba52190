/*
 * Fetches banners with Volley and reports them to an InterfaceBanner. Creating the object starts
 * the request at once on a fresh request queue. Each banner gets its id, its banner image and a
 * list of subcategories with id, title and image. Every outcome calls setResult, which is true
 * only after the whole response has parsed.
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
import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceBanner;
import com.norvinix.developers.whatsapp.sticker.model.ModelSubCategory;
import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerInfo {
    Context context;
    InterfaceBanner interfaceBanner;
    StringRequest stringRequest;
    RequestQueue requestQueue;
    ArrayList<ModelTopCategory> arrOfBanner;
    ProgressDialog progressDialog;

    public GetBannerInfo(Context context, InterfaceBanner interfaceBanner) {
        this.context = context;
        this.interfaceBanner=interfaceBanner;
        // The listener must be set first; both response callbacks call it.
        getBannerInfo();
    }

    private void getBannerInfo() {
        requestQueue= Volley.newRequestQueue(context);
        stringRequest=new StringRequest(Request.Method.GET, "http://sticker-api.example/Sticker/Api/Banner", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                arrOfBanner=new ArrayList<>();

                try {
                    JSONObject jsonMainObject=new JSONObject(response);
                    // A response without the top-level "data" array throws and leads to
                    // setResult(false); an empty array gives setResult(true) with an empty list.
                    JSONArray jsonArray=jsonMainObject.getJSONArray("data");

                    // For example, two banners holding two and zero subcategories yield two
                    // ModelTopCategory objects in response order, the second with an empty
                    // subcategory list.
                    for (int i=0;i<jsonArray.length();i++){
                        ModelTopCategory modelCategory=new ModelTopCategory();
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // A missing id or banner_img becomes "" rather than failing.
                        modelCategory.setId(jsonObject.optString("id"));
                        modelCategory.setImage(jsonObject.optString("banner_img"));

                        JSONArray jsonArrOfSubCat=jsonObject.getJSONArray("data");
                        ArrayList<ModelSubCategory> arrOfSubCat=new ArrayList<>();

                        for (int j=0;j<jsonArrOfSubCat.length();j++){
                            ModelSubCategory modelSubCategory=new ModelSubCategory();
                            JSONObject jsonObjectSub=jsonArrOfSubCat.optJSONObject(j);

                            // Subcategories use the same keys as in the home response: id, title
                            // and image.
                            modelSubCategory.setSubCateId(jsonObjectSub.optString("id"));
                            modelSubCategory.setSubCateName(jsonObjectSub.optString("title"));
                            modelSubCategory.setSubCateImg(jsonObjectSub.optString("image"));

                            arrOfSubCat.add(modelSubCategory);

                        }

                        modelCategory.setArrOfSubCategory(arrOfSubCat);
                        arrOfBanner.add(modelCategory);
                    }

                    // The result flag is sent before the data. On a network or JSON error, such
                    // as a banner without "data", only setResult(false) arrives.
                    interfaceBanner.setResult(true);
                    interfaceBanner.getBannerInfo(arrOfBanner);

                } catch (JSONException e) {
                    e.printStackTrace();
                    interfaceBanner.setResult(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                interfaceBanner.setResult(false);
            }
        });

        // Volley delivers both callbacks on the main thread, so the listener may update the UI
        // directly.
        requestQueue.add(stringRequest);
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }
}
