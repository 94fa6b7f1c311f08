/*
 * Shows the user's collected news in a NewsListFragment, loading ten items a page with
 * pull-to-refresh and load-more. initBaseComponents creates the list, the service and the
 * fragment. initViews commits the fragment and turns load-more off, and initData asks for page 1.
 * Each answer goes through bindNews, which appends the items, passes the whole list to the
 * fragment and decides whether more pages remain.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.facade.NoticeFacade;
import com.quatator.finance.bean.HomeNewsInfo;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.fragment.NewsListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class MyCollectionActivity extends BaseActivity {
    /**
     * Next page to request; it advances only in bindNews, when the answer has data.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    private List<NewsInfo> newsList;
    private NewsListFragment newsListFragment;
    private NoticeFacade collectionService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        newsList = new ArrayList<>();
        collectionService = new NoticeFacade(this);
        newsListFragment = new NewsListFragment();
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        this.titleBarMiddle.setVisibility(View.GONE);
        titleBarRight.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = this.findViewById(R.id.refreshLayout);
        // Load-more stays off until the first answer shows a total larger than what has been
        // loaded.
        refreshLayout.setEnableLoadMore(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitNow attaches the fragment at once, so it exists before any answer calls setNews on
        // it.
        fragmentTransaction.add(R.id.fl_fragment, newsListFragment).commitNow();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCollection();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before the request makes page 1 replace the old items instead of being
                // appended after them.
                currentPage = 1;
                newsList.clear();
                loadCollection();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadCollection();
    }

    public void loadCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(currentPage));
        // Fixed page size of 10; with 23 items in total, the pages hold 10, 10 and 3.
        map.put("limit", "10");
        collectionService.load(map, new EmptyResultCallback<HttpResponse<HomeNewsInfo>>() {
            @Override
            public void onSuccess(HttpResponse<HomeNewsInfo> response) {
                super.onSuccess(response);
                bindNews(response.data);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Both animations end because the callback does not know whether a refresh or a
                // load-more started the request.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                hideLoading();
            }
        });
    }

    public void bindNews(HomeNewsInfo homeNewsInfo) {
        if (homeNewsInfo != null) {
            // The page advances even when the list is null, so the next load-more asks for the
            // following page.
            currentPage++;
            List<NewsInfo> list = homeNewsInfo.list;
            if (list != null) {
                newsList.addAll(list);
                if (newsListFragment != null) {
                    newsListFragment.setNews(newsList);
                }

                // Example: a total of 23 gives sizes 10 and 20 with load-more on, then 23 with it
                // off. When the list is null, the switch keeps its previous state.
                if ((homeNewsInfo.total) > newsList.size()) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        }
    }
}
