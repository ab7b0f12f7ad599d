package com.cylatia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the network screens whether they may fetch. They compare the result with "No" by
 * reference, so that literal is returned when there is no connection.
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return "No";
        }
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi" : "Mobile";
    }
}
