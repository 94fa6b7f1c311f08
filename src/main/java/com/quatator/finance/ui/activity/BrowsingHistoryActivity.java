/*
 * Lists the signed-in user's locally stored news history in pages of ten, read from a
 * NewsHistoryDao keyed "user_" plus the user id. loadHistory reads one page on a worker thread and
 * hands it to the UI thread, where pageIndex advances and the rows are appended to historyList.
 * Pull-to-refresh resets pageIndex and the list before reading again, load-more reads the next
 * page, and the title bar's right item drops the whole cache table. The cache is closed when the
 * activity is destroyed.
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
import com.quatator.finance.adapter.NewsHistoryAdapter;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.cache.NewsHistoryDao;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryActivity extends BaseActivity {

    /**
     * 滑动布局
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 历史父项
     */
    private RecyclerView historyRecycler;

    /**
     * 历史适配器
     */
    private NewsHistoryAdapter historyAdapter;

    /**
     * 分页功能
     */
    private int pageIndex = 0;

    /**
     * Rows per page; with the 0-based pageIndex it sets the read offset, e.g. pageIndex 2 reads 10
     * rows from offset 20.
     */
    private int pageSize = 10;

    private String userId;//账号
    private String cacheKey;

    private List<NewsInfo> historyList;

    private NewsHistoryDao historyCache;

    private Thread loadThread;

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        userId = UserManager.getInstance().getUserId(this);//获取账号
        // With no user id there is no cache, and loadHistory then reads nothing.
        if (!TextUtils.isEmpty(userId)) {
            cacheKey = "user_" + userId;
            historyCache = new NewsHistoryDao(this, cacheKey);
        }
        historyList = new ArrayList<>();
        // The adapter starts with no rows and gets historyList after the first non-empty page.
        historyAdapter = new NewsHistoryAdapter(this, null);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // The right item becomes a text-only "清空" button by setting its text and removing its
        // drawables.
        titleBarRight.setText("清空");
        titleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleBarMiddle.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("浏览历史",0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyRecycler = findViewById(R.id.rv_browsing_history);
        refreshLayout = findViewById(R.id.refreshLayout);
        historyRecycler.setLayoutManager(linearLayoutManager);
        historyRecycler.setAdapter(historyAdapter);
    }

    /**
     * 浏览历史的信息加载
     *
     */
    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadHistory();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at offset 0 with an empty list.
                pageIndex = 0;
                historyList.clear();
                loadHistory();

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadHistory();
    }

    /**
     * 数据清空
     *
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only acts when a cache exists, which needs a user id; the table is dropped and the
        // adapter is given no rows.
        if(v.getId() == R.id.tv_bar_right && historyCache != null){
            historyCache.dropTable(cacheKey);
            historyAdapter.setNews(null);
        }
    }

    /**
     * 加载历史
     *
     */
    public void loadHistory() {
        // The cache read runs off the main thread, and the results are applied on the UI thread.
        // Each load keeps its own pageItems, so overlapping loads don't overwrite each other's result.
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // pageIndex is read here on the worker thread but only changed on the UI thread
                // below; with no cache the result is null and is handled like an empty page.
                final List<NewsInfo> pageItems = historyCache == null ? null : historyCache.getHistory(pageIndex * pageSize, pageSize);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page leaves pageIndex and the load-more setting untouched.
                        if(pageItems != null && pageItems.size() > 0){
                            pageIndex +=1;
                            historyList.addAll(pageItems);
                            historyAdapter.setNews(historyList);
                            // A full page may have more behind it, so load-more is on (the default
                            // footer turned it off).
                            refreshLayout.setEnableLoadMore(true);
                            // A short page is the last one: e.g. 4 rows out of 10 turns load-more
                            // off again.
                            if(pageItems.size() < pageSize){
                                refreshLayout.setEnableLoadMore(false);
                            }
                        }
                        // Both indicators are finished on every result, empty or not, since either
                        // gesture may have started the load.
                        refreshLayout.finishLoadMore(true);
                        refreshLayout.finishRefresh(true);
                    }
                });
            }
        });
        loadThread.start();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_browsing_history;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only if it was opened, which needs a user id.
        if(historyCache != null){
            historyCache.close();
        }
    }
}
