/*
 * Settings screen with the red-ups switch kept in PrefsUtils, rows that open the update check and
 * the about and agreement pages, and a logout row shown only to a logged-in user. Views are looked
 * up in initViews, row clicks are bound in bindListeners, and the switch state and logout
 * visibility are filled in initData, following BaseActivity's order.
 */
package com.quatator.finance.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.user.VersionUpdater;
import com.quatator.finance.util.PrefsUtils;

/**
 * 设置. 退出登录时返回 RESULT_OK 和 isLogout=true (UserManager.logout), 我的页面据此刷新
 */
public class SettingActivity extends BaseActivity {

    private Switch redUpsSwitch;
    private TextView checkUpdateView, aboutView, agreementView, logoutView;

    /**
     * 手动检查更新时的提示框; 传给 VersionUpdater 才会提示"当前已是最新版本"
     */
    private ProgressDialog checkDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarTitle.setVisibility(View.INVISIBLE);
        titleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("设置", 0);
        redUpsSwitch = findViewById(R.id.sw_red_ups);
        checkUpdateView = findViewById(R.id.tv_check_update);
        aboutView = findViewById(R.id.tv_about);
        agreementView = findViewById(R.id.tv_agreement);
        logoutView = findViewById(R.id.tv_logout);
        // Created once with its message and not shown here; the same dialog is handed to
        // VersionUpdater on each manual check.
        checkDialog = new ProgressDialog(this);
        checkDialog.setMessage("正在检查更新...");
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Each row routes to onClick below; the switch gets its own listener in initData.
        checkUpdateView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        redUpsSwitch.setChecked(PrefsUtils.isRedUps(this));
        // 在读出当前值之后才监听, 免得初始化也写一次
        redUpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.setRedUps(SettingActivity.this, isChecked);
            }
        });
        // 退出登录只在已登录时显示
        logoutView.setVisibility(UserManager.getInstance().isLoggedIn(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Keeps BaseActivity's back handling for the title bar's left button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_check_update:
                // checkDialog is passed only on this manual path.
                VersionUpdater.getInstance().checkUpdate(this, checkDialog);
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            // Nothing else happens here; the confirmation, the result and finishing are left to
            // UserManager.logout.
            case R.id.tv_logout:
                // 确认框, 确定后清除登录信息并带着 isLogout 返回
                UserManager.getInstance().logout(this);
                break;
        }
    }
}
