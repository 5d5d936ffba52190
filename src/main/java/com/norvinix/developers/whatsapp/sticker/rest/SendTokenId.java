/*
 * Posts the device id and push token as form parameters with Volley and reports the outcome
 * through SendToke. Construction sends the request at once. Any response that parses as a JSON
 * object counts as success, whatever it contains; a network error or an unparsable body reports
 * false.
 */
package com.norvinix.developers.whatsapp.sticker.rest;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.interfaces.SendToke;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTokenId {
    Context context;
    SendToke sendToke;
    RequestQueue requestQueue;
    StringRequest stringRequest;
    String deviceId;
    String token;

    public SendTokenId(Context context, String android_id, String token, SendToke sendToke) {
        this.context=context;
        this.sendToke=sendToke;
        deviceId=android_id;
        this.token=token;

        sendTokenId();
    }

    private void sendTokenId() {
        requestQueue= Volley.newRequestQueue(context);
        stringRequest=new StringRequest(Request.Method.POST, "http://sticker-api.example/Sticker/Api/Token", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Success is reported before the IsUpdate check, so a caller that saves on
                    // success writes its values before the ones below.
                    sendToke.setSuccess(true);

                    // optBoolean is false when IsUpdate is missing; when true, the response's
                    // Device_Id and Token_Id are written under the same keys, with "" for a
                    // missing one.
                    if(jsonObject.optBoolean("IsUpdate")){
                        Utils.setPref(context,Constant.DEVICE_ID,jsonObject.optString("Device_Id"));
                        Utils.setPref(context,Constant.TOKEN_ID,jsonObject.optString("Token_Id"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendToke.setSuccess(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendToke.setSuccess(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map form-encoded in the POST body; the keys match the names
                // the response uses.
                Map<String,String> map=new HashMap<>();

                map.put("Device_Id",deviceId);
                map.put("Token_Id",token);

                return map;
            }

        };

        requestQueue.add(stringRequest);
    }
}
