/*
 * Shows an about screen. initViews sets the title and a vertical list. initData then asks
 * AboutFacade for a list of AboutInfo and, on success, builds an AboutAdapter from the response
 * data and attaches it. The callback relies on initViews having already set recyclerView.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.AboutAdapter;
import com.quatator.finance.bean.AboutInfo;
import com.quatator.finance.facade.AboutFacade;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.List;

public class AboutActivity extends BaseActivity {

    private TextView descView;
    private RecyclerView recyclerView;
    private AboutAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void hideTitleBarItems(View root, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarTitle.setVisibility(View.INVISIBLE);
        titleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("关于我们", 0);
        descView = findViewById(R.id.tv_desc);

        recyclerView = findViewById(R.id.rv_about);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new AboutFacade(this).load(new ResultCallback<HttpResponse<List<AboutInfo>>>() {
            @Override
            public void onSuccess(HttpResponse<List<AboutInfo>> response) {
                // The adapter is created only here, so the list has none and shows nothing until a
                // response succeeds.
                adapter = new AboutAdapter(getApplicationContext(), response.data);
                recyclerView.setAdapter(adapter);
            }

            // Failures and exceptions are ignored, leaving the list empty with no message to the
            // user.
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Exception e, int code) {

            }
        });
    }
}
