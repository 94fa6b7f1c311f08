/*
 * Entry screen that closes itself when it is relaunched into a task that is already running.
 * Otherwise it goes full screen, shows the splash layout, and adds a guide fragment on first
 * launch or a splash fragment after that.
 */
package com.quatator.finance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quatator.finance.R;
import com.quatator.finance.manager.AppManager;
import com.quatator.finance.ui.fragment.GuideFragment;
import com.quatator.finance.ui.fragment.SplashFragment;
import com.quatator.finance.util.PrefsUtils;

public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent brought an existing task to the front, or this activity is not the task
        // root, the app is already running, so this copy closes instead of stacking a second
        // launcher.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || !isTaskRoot()) {
            finish();
        } else {
            // A window feature must be requested before setContentView, so this call stays ahead
            // of the layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置全屏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            // The static field is written before the first fragment is added, so code started from
            // that fragment already sees it.
            AppManager.sentinelValue = 4376;
            showFirstPage();
        }
    }

    public void showFirstPage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        // 引导页或开屏页
        if (!PrefsUtils.isFirstLaunch(this)) {
            fragment = new SplashFragment();
        } else {
            fragment = new GuideFragment();
        }
        transaction.add(R.id.fl_content, fragment);
        // Commits at once, inside onCreate, and does not throw if the activity state has already
        // been saved.
        transaction.commitNowAllowingStateLoss();
    }
}
