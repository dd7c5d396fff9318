/*
 * Answers whether an active network exists, using the capability API on Android 6.0 and later and
 * the older NetworkInfo check below that.
 */
package com.cyroto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkConnectUtils {

    /**
     * @return 当前有可访问互联网的网络（需要 ACCESS_NETWORK_STATE 权限）
     */
    public static boolean isNetWorkOk(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            // No active network, or no capabilities for it, counts as offline; INTERNET says the
            // network is meant to reach the internet.
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
