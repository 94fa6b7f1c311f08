/*
 * Shows the instructions for submitting a contribution and opens the QR code scanner. loadDesc
 * fetches a text from UploadFacade and places it between two fixed lines in descView, showing a
 * failure message when the text is empty. Tapping the scan view asks for the camera permission
 * first and starts CaptureActivity only once it is granted.
 */
package com.quatator.finance.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.facade.UploadFacade;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.permission.PermissionCallbackAdapter;
import com.quatator.finance.permission.PermissionHelper;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 我要投稿
 *
 */
public class ContributeActivity extends BaseActivity {

    private TextView sweepView;
    private TextView descView;

    /** 投稿服务 */
    private UploadFacade contributeService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        contributeService = new UploadFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarRight.setVisibility(View.GONE);
        titleBarMiddle.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我要投稿",0);
        sweepView = findViewById(R.id.tv_sweep);
        descView = findViewById(R.id.tv_desc);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        sweepView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadDesc();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sweep:
                openScanner();
                break;
        }
    }

    /**
     * 投稿说明
     *
     */
    public void loadDesc() {
        // The request carries an empty parameter map.
        HashMap<String, String> params = new HashMap<>();

        contributeService.load(params,new EmptyResultCallback<HttpResponse<String>>() {

            @Override
            public void onSuccess(HttpResponse<String> response) {
                super.onSuccess(response);
                String text = response.data;
                // Example: a returned text T is shown as "请用电脑访问", T and "扫描二维码登录后进行投稿" on three
                // lines; null or empty data shows "数据获取失败！" instead.
                if (!TextUtils.isEmpty(text)) {
                    String desc ="请用电脑访问\n" + text+"\n扫描二维码登录后进行投稿";
                    descView.setText(desc);
                }else{
                    descView.setText("数据获取失败！");
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                // These overrides only call the base callbacks, so no loading indicator is shown
                // for this request.
                super.onBefore(request, id);

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

            }
        });

    }

    /**
     * 打开扫描器
     *
     */
    public void openScanner() {
        // The scanner starts only from onGranted, so without the camera permission nothing opens.
        PermissionHelper.getInstance().requestPermission(this, Manifest.permission.CAMERA, new PermissionCallbackAdapter() {
            @Override
            public void onGranted(List<String> permissionList) {
                Intent intent = new Intent(ContributeActivity.this, CaptureActivity.class);
                startActivity(intent);
            }

            @Override
            public boolean interceptDenied(List<String> permissionList) {
                return false;
            }
        });
    }
}
