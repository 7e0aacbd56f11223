/*
 * Static connectivity checks that return false for a null context. One reports whether Wi-Fi or
 * Bluetooth is connected. The other reports whether a mobile or WiMAX data link is both available
 * and connected.
 */
package com.dorvira.alsongkpop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public final class NetworkState {

    /**
     * Checks if a WiFi or a Bluetooth network is connected.
     *
     * @param context The context in which this method is called
     */
    @SuppressLint("InlinedApi")
    public static boolean isWifiOrBluetoothConnected(Context context) {
        boolean result = false;
        if (context != null) {
            boolean wifiEnabled = false;
            boolean blueToothEnabled = false;

            WifiManager wifiState = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager wifiConnectivity = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = wifiConnectivity != null ? wifiConnectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
            // Wi-Fi counts only when the radio is enabled and the Wi-Fi network reports connected;
            // enabled but not connected gives false.
            wifiEnabled = wifiState != null && wifiState.isWifiEnabled()
                    && wifiInfo != null && wifiInfo.isConnected();

            // The Bluetooth check runs only on Honeycomb MR2 (API 13) or later; earlier versions
            // rely on Wi-Fi alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                ConnectivityManager connectivityState = (ConnectivityManager) context
                        .getApplicationContext().getSystemService(
                                Context.CONNECTIVITY_SERVICE);

                NetworkInfo btInfo = connectivityState
                        .getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
                blueToothEnabled = btInfo != null && btInfo.isConnected();
            }

            result = blueToothEnabled || wifiEnabled;
        }
        return result;
    }

    public static boolean isMobileDataAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityState = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        boolean result = false;

        if (connectivityState != null) {
            try {
                NetworkInfo mobInfo = connectivityState
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // A null mobile NetworkInfo throws here, and the catch leaves result false.
                result = (mobInfo.isAvailable() && mobInfo.isConnected());

                // 모바일 데이터 네트워크를 사용하지 않으면
                // WiMAX 네트워크를 통해서 데이터 연결이 되는지 확인
                if (!result) {
                    NetworkInfo activeInfo = connectivityState.getActiveNetworkInfo();
                    // WiMAX counts only when it is the active network.
                    if (activeInfo != null
                            && activeInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                        result = (activeInfo.isAvailable() && activeInfo.isConnected());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
