/*
 * Shows a web page in a WebView, taking the address from the "url" intent extra. initWebView
 * configures the view and its two clients, which show the loading indicator when a navigation
 * starts and hide it when progress reaches 100 or a load error is reported. The title bar's left
 * button and the hardware back key both step back through the page history and only leave the
 * activity when there is none.
 */
package com.quatator.finance.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.ui.base.BaseActivity;

public class BrowserActivity extends BaseActivity {

    /**
     * 网页
     */
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    public void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // Only the left item stays visible; it goes back within the page history before finishing
        // the activity.
        titleBarMiddle.setVisibility(View.INVISIBLE);
        titleBarTitle.setVisibility(View.INVISIBLE);
        titleBarRight.setVisibility(View.INVISIBLE);
        titleBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView != null && webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initWebView();
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {}

    @Override
    public void initData(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        }
    }

    /**
     * 打开一个网页
     *
     */
    private void initWebView() {
        webView = findViewById(R.id.webview);

        webView.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放。

        // Drops these interface names, which some older Android WebView versions register on their
        // own, so page scripts can't reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setHorizontalScrollBarEnabled(false); //水平不显示小方块

        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块

        WebSettings webSetting = webView.getSettings();

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setJavaScriptEnabled(true);

        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setSupportZoom(true);

        webSetting.setBuiltInZoomControls(true);

        webSetting.setSupportMultipleWindows(false);

        webSetting.setAppCacheEnabled(true);

        webSetting.setDomStorageEnabled(true);

        webSetting.setGeolocationEnabled(true);

        webSetting.setDisplayZoomControls(false);

        // Page text is drawn at 90 percent of its normal size.
        webSetting.setTextZoom(90);

        // Geolocation data is kept in a directory private to this app.
        if (getApplicationContext() != null) {
            String dir = getApplicationContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
            webSetting.setGeolocationDatabasePath(dir);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showLoading();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("打印日志","网页加载失败");
                hideLoading();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100){
                    Log.i("打印日志","加载完成");
                    hideLoading();
                }
            }
        });

        // Loads the raw extra right away and shows the indicator until progress reaches 100.
        webView.loadUrl(getIntent().getStringExtra("url"));
        showLoading();
    }

    /**
     * 返回网页上的按钮
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁网页
     *
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy runs.
            webView.destroy();
        }
        super.onDestroy();
    }
}
