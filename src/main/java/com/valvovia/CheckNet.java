/*
 * Reports whether a mobile or Wi-Fi network is connected or still connecting, checking mobile
 * first and logging which one matched.
 */
package com.valvovia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckNet {
    public static boolean IsInternet(Context context) {


        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Connecting counts as online, so true does not mean data can flow yet; network types
        // other than mobile and Wi-Fi give false.
        if (mobile != null && mobile.isConnectedOrConnecting()) {
            Log.v("TAG", "Mobile Internet connected");
            return true;
        } else if (wifi != null && wifi.isConnectedOrConnecting()) {
            Log.v("TAG", "Wifi Internet connected");
            return true;
        }

        return false;

    }
}
