package com.valvovia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvovia.sqlitepackage.LocationDatabase;
import com.valvovia.utilitypackage.Utility;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends queued tracking rows to the server. mode and confidence hold the latest movement that
 * BackgroundDetectedActivitiesService reported (Navigation copies them here).
 */
public class BackgroundLocationService extends Service {

    public static String mode = "";
    public static int confidence;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts one LocationDatabase row to "tracking" (the keys of Navigation.backGroundApiForStart plus
     * mode and battery); the row is deleted when the server answers with result true, else it stays
     * queued for the next run.
     */
    public static void backGroundApiForStart(String employee_id, String company_id, String latitude, String longitude,
                                             String speed, String accuracy, String provider, String altitude, String bearing,
                                             String networkStatus, String gpsStatus, String modifiedDate, final Context context,
                                             final String rowId, boolean flag, String mode, int battery) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("employee_id", employee_id);
        params.put("company_id", company_id);
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("speed", speed);
        params.put("accuracy", accuracy);
        params.put("provider", provider);
        params.put("altitude", altitude);
        params.put("bearing", bearing);
        params.put("network_status", networkStatus);
        params.put("gps_status", gpsStatus);
        params.put("date_time", modifiedDate);
        params.put("mode", mode);
        params.put("battery", String.valueOf(battery));
        final String token = Utility.getStringPreferences(context, "token");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "tracking",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("result")) {
                    new LocationDatabase(context).deleteRecordById(rowId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("tracking", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", token);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        ValvoviaApplication.requestQueue(context).add(request);
    }
}
