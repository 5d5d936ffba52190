/*
 * Fetches the home category tree with Volley and hands it to an InterfaceCategory. Creating the
 * object starts the request at once: a non-cancelable spinner is shown, a fresh request queue is
 * built, and the response is parsed into categories, each holding its subcategories. The spinner
 * is closed on both success and network error, before any parsing. The listener is called only
 * when the whole response parses; a network or JSON error calls nothing.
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
import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceCategory;
import com.norvinix.developers.whatsapp.sticker.model.ModelCategory;
import com.norvinix.developers.whatsapp.sticker.model.ModelSubCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCategory {
    Context context;
    InterfaceCategory interfaceCategory;
    StringRequest stringRequest;
    RequestQueue requestQueue;
    ArrayList<ModelCategory> arrOfCategory;
    ProgressDialog progressDialog;

    public GetAllCategory(Context context, InterfaceCategory interfaceCategory) {
        this.context = context;
        this.interfaceCategory=interfaceCategory;
        // The listener must be set before this call, since the response callback uses it.
        getCategory();
    }

    private void getCategory() {

        showProgress();

        requestQueue= Volley.newRequestQueue(context);
        stringRequest=new StringRequest(Request.Method.GET, "http://sticker-api.example/Sticker/Api/Home", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so a JSON error still closes the dialog.
                progressDialog.dismiss();

                arrOfCategory=new ArrayList<>();

                try {
                    JSONObject jsonMainObject=new JSONObject(response);
                    JSONArray jsonArray=jsonMainObject.getJSONArray("data");
                    // Only the first element of the outer "data" array is read; an empty outer
                    // array throws JSONException and nothing is delivered.
                    JSONObject jsonSticker=jsonArray.getJSONObject(0);
                    JSONArray jsonArrayData=jsonSticker.getJSONArray("data");

                    for (int i=0;i<jsonArrayData.length();i++){
                        JSONObject jsonObject=jsonArrayData.getJSONObject(i);

                        ModelCategory modelCategory= new ModelCategory();
                        // optString gives "" for a missing id, title or image, so such entries are
                        // still added.
                        modelCategory.setCateId(jsonObject.optString("id"));
                        modelCategory.setCateName(jsonObject.optString("title"));

                        // A category without a "data" array throws and drops the whole response;
                        // an empty array gives a category with no subcategories.
                        JSONArray jsonSubCatArray=jsonObject.getJSONArray("data");

                        ArrayList<ModelSubCategory> arrOfSubCat=new ArrayList<>();
                        for (int j=0;j<jsonSubCatArray.length();j++){
                            JSONObject jsonSubCatObject=jsonSubCatArray.getJSONObject(j);

                            ModelSubCategory modelSubCategory= new ModelSubCategory();
                            modelSubCategory.setSubCateId(jsonSubCatObject.optString("id"));
                            modelSubCategory.setSubCateName(jsonSubCatObject.optString("title"));
                            modelSubCategory.setSubCateImg(jsonSubCatObject.optString("image"));

                            arrOfSubCat.add(modelSubCategory);
                        }
                        modelCategory.setArrOfSubCategory(arrOfSubCat);

                        arrOfCategory.add(modelCategory);
                    }


                    // For example, two categories holding three and zero subcategories arrive here
                    // as two ModelCategory objects, the second with an empty list.
                    interfaceCategory.getCategory(arrOfCategory);



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the listener is not called.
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
}
