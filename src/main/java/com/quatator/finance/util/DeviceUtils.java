/*
 * Reads device facts: build brand, model and OS release, the IMEI, screen size in pixels, and
 * whether a network is connected. Each call queries the system afresh; nothing is cached.
 */
package com.quatator.finance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The IMEI, or "" when the system does not give it (no READ_PHONE_STATE, or Android 10 and
     * later, where ordinary apps may not read it).
     */
    public static String getImei(Context context) {
        try {
            // getDeviceId may also return null, for instance on devices without telephony, so null
            // maps to the same empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, read as offline; a network still connecting fails
        // isConnected.
        return info != null && info.isConnected();
    }
}
