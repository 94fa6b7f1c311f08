/*
 * Template for every screen. onCreate pushes the activity on ActivityStack, sets up the window and
 * status bar, calls initBaseComponents, inflates the shared frame, puts the page layout under the
 * loading view, and wires the title bar. It then calls hideTitleBarItems, initViews, bindListeners
 * and initData in that order. onDestroy takes the activity off the stack. Views can't be found in
 * initBaseComponents, since it runs before setContentView.
 */
package com.quatator.finance.ui.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.manager.ActivityStack;

/**
 * 所有页面的基类: 标题栏 + getLayoutId() 的内容, 以及加载提示
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected View titleBar;//标题栏
    /**
     * The search box in the middle of the title bar. tv_bar_title lies over it as its click
     * target; setTitle hides it, since the page title takes the middle instead.
     */
    protected TextView titleBarMiddle;//中间搜索框
    protected TextView rightButton;//右侧按钮 (tv_bar_right)
    protected TextView pageTitle;//页面标题
    protected View titleBarExtraView;//标题栏底部分割线
    private View loadingView;//加载提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with remove in onDestroy.
        ActivityStack.getInstance().push(this);
        // 窗口设置
        Window window = getWindow();
        // Subclasses change the default of adjust-resize with a hidden keyboard by overriding
        // getSoftInputMode.
        window.setSoftInputMode(getSoftInputMode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = getStatusBarColor();
            if (statusBarColor == Color.TRANSPARENT) {
                // 沉浸式: 内容绘制到状态栏下面
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // Required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        // Runs before setContentView, so fields it sets exist for the later hooks, but no view can
        // be found yet.
        initBaseComponents();

        setContentView(R.layout.activity_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.fl_base_content);
        // 页面内容放在加载提示的下面
        content.addView(getLayoutInflater().inflate(getLayoutId(), content, false), 0);
        // The page layout was added at index 0, below this view, so showLoading draws over the
        // content.
        loadingView = findViewById(R.id.pb_base_loading);

        titleBar = findViewById(R.id.rl_title_bar);
        titleBarMiddle = (TextView) findViewById(R.id.tv_bar_middle);
        pageTitle = (TextView) findViewById(R.id.tv_bar_page_title);
        titleBarExtraView = findViewById(R.id.v_bar_line);
        TextView titleBarLeft = (TextView) findViewById(R.id.tv_bar_left);
        TextView titleBarTitle = (TextView) findViewById(R.id.tv_bar_title);
        rightButton = (TextView) findViewById(R.id.tv_bar_right);
        // All three title-bar buttons report to onClick; only tv_bar_left has default handling,
        // and subclasses check the other ids themselves.
        titleBarLeft.setOnClickListener(this);
        titleBarTitle.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Called after every title view is found, so the subclass can hide any of them.
        hideTitleBarItems(titleBar, titleBarLeft, titleBarTitle, rightButton);

        initViews(savedInstanceState);
        bindListeners(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    // 非视图的初始化(适配器、接口、Intent参数), 在布局之前
    protected void initBaseComponents() {
    }

    // 标题栏: 根布局, tv_bar_left, tv_bar_title, tv_bar_right
    protected abstract void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight);

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void bindListeners(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    public int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }

    // Color.TRANSPARENT: 沉浸的状态栏
    public int getStatusBarColor() {
        // Alpha FF makes the default opaque, so by default the layout flags above are not set.
        return 0xFF1AACF7;
    }

    /**
     * 设置页面标题
     *
     * @param textColor 标题颜色, 0为默认颜色
     */
    protected void setTitle(String title, int textColor) {
        titleBarMiddle.setVisibility(View.GONE);
        pageTitle.setText(title);
        // 0 equals Color.TRANSPARENT, so a fully transparent title colour can't be set through
        // this method.
        if (textColor != 0) {
            pageTitle.setTextColor(textColor);
        }
    }

    /**
     * 设置页面标题和标题栏背景色
     */
    protected void setTitle(String title, int textColor, int backgroundColor) {
        setTitle(title, textColor);
        // Changes only the bar's background; the status bar colour set in onCreate stays.
        titleBar.setBackgroundColor(backgroundColor);
    }

    protected void setTitleBarVisible(boolean visible) {
        // GONE also frees the bar's space for the content.
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 根布局(标题栏和内容), 默认fitsSystemWindows
    public static View getContentView(Activity activity) {
        return activity.findViewById(R.id.ll_base_root);
    }

    /**
     * Only valid after onCreate's setContentView; before that, loadingView is null.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    protected void showLoadingIfNeeded(boolean show) {
        if (show) {
            showLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.tv_bar_left) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // Paired with push in onCreate and done before super.onDestroy.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
