/*
 * Screen that loads exchange data through QueryFacade, with a loading indicator and
 * pull-to-refresh, and links to the record screen. loadExchange runs once from initData and again
 * on each refresh. Its callback shows the indicator before the request; after the request it hides
 * the indicator and ends the refresh animation.
 */
package com.quatator.finance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.facade.QueryFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.HashMap;

import okhttp3.Request;

public class AeroliteExchangeActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;

    private QueryFacade exchangeApi;

    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aerolite_exchange;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        // Created here so that loadExchange, reached from initData, has a facade to call.
        exchangeApi = new QueryFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View root, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarTitle.setVisibility(View.INVISIBLE);
        // Clears the right item's icons so it shows only its text, which opens the records.
        titleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleBarRight.setText("陨石记录");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("陨石兑换", 0);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh goes back to the first page before reloading.
                page = 1;
                loadExchange();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadExchange();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_bar_right) {
            // tag 1 makes AeroliteRecordActivity load the meteorite log rather than the
            // gravitational one.
            Intent intent = new Intent(AeroliteExchangeActivity.this, AeroliteRecordActivity.class);
            intent.putExtra("tag", 1);
            startActivity(intent);
        }
    }

    public void loadExchange() {
        // The request is sent with no parameters.
        HashMap<String, String> params = new HashMap<>();
        exchangeApi.load(params, new EmptyResultCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);

            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideLoading();
                // finishRefresh runs after every request, including the first load that no pull
                // started, so a pull in progress always stops spinning.
                refreshLayout.finishRefresh(true);
            }
        });
    }
}
