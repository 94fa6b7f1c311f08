/*
 * Shows a paged list of one user's records of one of two kinds, chosen by the "tag" intent extra:
 * 1 loads the meteorite log through SearchFacade, and any other value loads the gravitational log.
 * initData loads the first page and each pull-up loads the next. showRecords appends each page to
 * records, advances page, and turns load-more on or off by comparing the server total with the
 * count held.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.adapter.RecordAdapter;
import com.quatator.finance.bean.RecordInfo;
import com.quatator.finance.facade.SearchFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class AeroliteRecordActivity extends BaseActivity {

    /**
     * Accumulates every page loaded; never cleared, since this screen has no refresh.
     */
    private List<RecordInfo.RecordItem> records;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private RecordAdapter adapter;

    private SearchFacade recordApi;

    /**
     * Read from the "tag" extra, default 0; it decides both the adapter's display type and which
     * log is requested.
     */
    private int recordType;

    /**
     * Next page to request; starts at 1 and advances only after a page with a non-null list
     * arrives.
     */
    private int page = 1;

    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aerolite_record;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        recordType = getIntent().getIntExtra("tag", 0);
        // Read once; if it is empty, loadRecords makes no request and the list stays empty.
        userId = UserManager.getInstance().getUserId(this);
        // Starts with no records; showRecords supplies them later.
        adapter = new RecordAdapter(this, null);
        adapter.setType(recordType);
        recordApi = new SearchFacade(this);
        records = new ArrayList<>();
    }

    @Override
    protected void hideTitleBarItems(View root, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarTitle.setVisibility(View.INVISIBLE);
        titleBarRight.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("陨石记录", 0);
        recyclerView = findViewById(R.id.rv_aerolite_record);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so paging only moves forward through load-more.
        refreshLayout.setEnableRefresh(false);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadRecords(recordType);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRecords(recordType);
    }

    public void loadRecords(int tag) {
        if (TextUtils.isEmpty(userId)) return;
        Map<String, String> params = new HashMap<>();
        params.put("toUserId", userId);
        params.put("page", String.valueOf(page));
        // 15 rows per page; showRecords uses the server total, not this size, to decide when to
        // stop.
        params.put("limit", "15");
        if (recordType == 1) {
            recordApi.loadMeteoriteLog(params, new EmptyResultCallback<HttpResponse<RecordInfo>>() {

                @Override
                public void onSuccess(HttpResponse<RecordInfo> response) {
                    super.onSuccess(response);
                    showRecords(response.data);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // finishLoadMore runs after every request, including the first one from
                    // initData.
                    refreshLayout.finishLoadMore(true);
                    hideLoading();
                }
            });
        } else {
            recordApi.loadGravitationalLog(params, new EmptyResultCallback<HttpResponse<RecordInfo>>() {

                @Override
                public void onSuccess(HttpResponse<RecordInfo> response) {
                    super.onSuccess(response);
                    showRecords(response.data);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    refreshLayout.finishLoadMore(true);
                    hideLoading();
                }
            });
        }
    }

    public void showRecords(RecordInfo recordInfo) {
        // A null body or list leaves page, the list and the load-more state unchanged, so the next
        // pull asks for the same page again.
        if (recordInfo == null) return;
        if (recordInfo.list != null) {
            records.addAll(recordInfo.list);
            // Example: a total of 40 at 15 per page gives 15 and then 30 held, both below 40, so
            // load-more stays on; the third page brings 40 and turns it off.
            if (recordInfo.total > records.size()) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
            page += 1;
            // Passes the same list instance each time; notifyDataSetChanged redraws all rows,
            // since the appended range isn't tracked.
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }
}
