/*
 * Application subclass that prepares process-wide services before any activity runs. It installs
 * multidex support, sets SmartRefreshLayout's default header and footer, initialises the user
 * manager and the shared OkHttp client, and finishes all tracked activities on a moderate memory
 * trim. Only the first activity start made through the application context goes through.
 */
package com.quatator.finance.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.quatator.finance.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AppManager extends Application {

    /**
     * Set by the first startActivity call on this object. Nothing in this class clears it, so
     * every later start through the application context is dropped without an error.
     */
    public static boolean launchGuard = false;

    public static int sentinelValue = -4375;

    // 全局设置下拉刷新 Header 与上拉加载 Footer
    static {
        // Runs once when the class loads, before any SmartRefreshLayout exists, so every layout
        // without its own header or footer gets these.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.blue_1aacf7, android.R.color.white);//全局设置主题颜色
                return new MaterialHeader(context).setColorSchemeResources(R.color.blue_1aacf7);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Load-more is switched off here, so a screen that wants it with this footer must
                // enable it itself.
                layout.setEnableAutoLoadMore(false);
                layout.setEnableLoadMore(false);
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20.0f);
                footer.setBackgroundResource(android.R.color.white);
                return footer;
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can be loaded by everything
        // that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
        initHttpClient();
    }

    private void initHttpClient() {
        // Both connect and read time out after 30 seconds; once handed to OkHttpUtils, requests
        // made through that library share this client.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(client);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the exact moderate level matches; other trim levels leave the activities open.
        if (level == TRIM_MEMORY_MODERATE) {
            ActivityStack.getInstance().finishAll();
        }
    }

    private void initSdk() {
        com.quatator.finance.user.UserManager.getInstance().init(getApplicationContext());
    }

    // 通过 Application 只允许启动一次 Activity
    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (!launchGuard) {
            launchGuard = true;
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (!launchGuard) {
            launchGuard = true;
            super.startActivity(intent);
        }
    }
}
