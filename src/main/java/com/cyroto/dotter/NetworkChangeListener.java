/*
 * Keeps SwasManager's network flag in step with the system default network: onAvailable sets it to
 * true, onLost sets it to false, and the other callbacks only log. The callback is registered only
 * on API 24 and later.
 */
package com.cyroto.dotter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import com.cyroto.gather_model_stationset.presenter.SwasManager;

public class NetworkChangeListener {

    private static final String TAG = NetworkChangeListener.class.getSimpleName();

    /**
     * 启动网络监听
     */
    public static void startListening(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // registerDefaultNetworkCallback exists only from API 24 (N); on older systems nothing is
        // registered, and the flag is never updated here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each call to startListening registers a new callback, so calling it twice delivers
            // every event twice.
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Fires when a network becomes the default, including when the default
                    // switches to another network.
                    SwasManager.setNetworkAccessible(true);
                    Log.d(TAG, "NetWorkCheck:onAvailable: " + network);
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    // Losing only logs; the flag stays true until onLost.
                    super.onLosing(network, maxMsToLive);
                    Log.i(TAG, "NetWorkCheck:onLosing: " + network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.i(TAG, "NetWorkCheck:onLost: " + network);
                    // Only a lost default network clears the flag; onUnavailable and capability
                    // changes leave it as it is.
                    SwasManager.setNetworkAccessible(false);
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.i(TAG, "NetWorkCheck:onUnavailable: ");
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    Log.i(TAG, "onCapabilitiesChanged: " + network);
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    Log.i(TAG, "onLinkPropertiesChanged: " + network);
                }
            });
        }
    }
}
