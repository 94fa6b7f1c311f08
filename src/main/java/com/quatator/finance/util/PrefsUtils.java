package com.quatator.finance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.wxapi.WXUserInfo;

/**
 * The app's SharedPreferences. The logged-in user is kept as UserInfo JSON, its accessToken being
 * the login token.
 */
public class PrefsUtils {

    /**
     * Renaming the file or any key loses the values already stored on installed apps.
     */
    private static final String PREFS_NAME = "finance_prefs";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_WX_USER_INFO = "wxUserInfo";
    private static final String KEY_FIRST_LAUNCH = "firstLaunch";
    private static final String KEY_RED_UPS = "redUps";
    private static final String KEY_SEARCH_HISTORY = "searchHistory";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return getUserInfo(context) != null;
    }

    public static String getToken(Context context) {
        UserInfo userInfo = getUserInfo(context);
        // Null both when nobody is logged in and when the stored user has no token.
        return userInfo != null ? userInfo.accessToken : null;
    }

    public static UserInfo getUserInfo(Context context) {
        // A missing entry parses to null, which isLoggedIn reads as logged out.
        return JSON.parseObject(prefs(context).getString(KEY_USER_INFO, null), UserInfo.class);
    }

    /**
     * Stores the user; a non-null token or userId given here replaces the one in userInfo.
     */
    public static void saveLoginInfo(Context context, String token, String userId, UserInfo userInfo) {
        if (token != null) {
            // userInfo is changed in place, so the caller's object also gets the token and id.
            userInfo.accessToken = token;
        }
        if (userId != null) {
            userInfo.id = userId;
        }
        // apply writes in the background; a read straight after still sees the new value through
        // the in-memory copy.
        prefs(context).edit().putString(KEY_USER_INFO, JSON.toJSONString(userInfo)).apply();
    }

    /**
     * Forgets the logged-in user; fullCleanup also forgets the WeChat user info.
     */
    public static void clearLoginInfo(Context context, boolean fullCleanup) {
        // Search history, the colour setting and the first-launch flag survive a logout.
        SharedPreferences.Editor editor = prefs(context).edit().remove(KEY_USER_INFO);
        if (fullCleanup) {
            editor.remove(KEY_WX_USER_INFO);
        }
        editor.apply();
    }

    public static void saveWxUserInfo(Context context, WXUserInfo wxUserInfo) {
        prefs(context).edit().putString(KEY_WX_USER_INFO, JSON.toJSONString(wxUserInfo)).apply();
    }

    /**
     * True only the first time it is asked: the launch is recorded here, as nothing else marks the
     * guide as seen.
     */
    public static boolean isFirstLaunch(Context context) {
        boolean first = prefs(context).getBoolean(KEY_FIRST_LAUNCH, true);
        if (first) {
            prefs(context).edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
        }
        return first;
    }

    /**
     * Red means a rise (the default), green a fall; false swaps them.
     */
    public static boolean isRedUps(Context context) {
        return prefs(context).getBoolean(KEY_RED_UPS, true);
    }

    public static void setRedUps(Context context, boolean redUps) {
        prefs(context).edit().putBoolean(KEY_RED_UPS, redUps).apply();
    }

    /**
     * The search keywords as a JSON array of strings, or null when there are none.
     */
    public static String getSearchHistory(Context context) {
        return prefs(context).getString(KEY_SEARCH_HISTORY, null);
    }

    /**
     * Null clears the history.
     */
    public static void saveSearchHistory(Context context, String json) {
        // putString with null removes the key, so getSearchHistory then returns null.
        prefs(context).edit().putString(KEY_SEARCH_HISTORY, json).apply();
    }
}
