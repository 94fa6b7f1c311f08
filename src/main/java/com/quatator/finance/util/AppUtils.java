package com.quatator.finance.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quatator.finance.user.UserManager;

public class AppUtils {

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches tests the whole string, so surrounding spaces or a country prefix make it fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * versionCode of the installed app, read through the context stored by UserManager.init.
     */
    public static int getVersionCode() {
        Context context = UserManager.getInstance().getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package lookup fails.
            return 0;
        }
    }
}
