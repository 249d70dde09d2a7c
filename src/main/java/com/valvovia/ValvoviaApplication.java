package com.valvovia;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valvovia.utilitypackage.Utility;

/**
 * Applies the server setting (pref "strIp", set from Login's gear dialog) whenever the process
 * starts, whether Login, a notification, a service or a receiver starts it, and registers the
 * offline sync (NetworkChangeReceiver) for network changes, which a manifest entry no longer gets.
 */
public class ValvoviaApplication extends Application {
    private static RequestQueue requestQueue;

    /**
     * The one Volley queue, on the application context, for requests that may outlive the screen
     * or receiver that sends them.
     */
    public static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String server = Utility.getStringPreferences(this, "strIp");
        if (!TextUtils.isEmpty(server))
            ConstantApi.setServer(server);
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
