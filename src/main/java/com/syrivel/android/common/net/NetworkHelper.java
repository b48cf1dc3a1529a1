package com.syrivel.android.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the state of the active network (needs ACCESS_NETWORK_STATE).
 */
public class NetworkHelper {

    public enum InternetAccessType {
        WIFI, MOBILE, ETHERNET, OTHER, NONE
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = activeNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The kind of the active connected network; its lowercase name is stored for statistics.
     */
    public static InternetAccessType getInternetAccessType(Context context) {
        NetworkInfo networkInfo = activeNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return InternetAccessType.NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return InternetAccessType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return InternetAccessType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return InternetAccessType.ETHERNET;
            default:
                return InternetAccessType.OTHER;
        }
    }

    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }
}
