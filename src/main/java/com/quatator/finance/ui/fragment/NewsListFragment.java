/*
 * Shows a news list in a two-column staggered grid. It loads nothing itself: data comes only from
 * callers of setNews, which hands the list to the adapter and refreshes it.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.quatator.finance.R;
import com.quatator.finance.adapter.NewsListAdapter;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class NewsListFragment extends BaseFragment {
    private RecyclerView newsRecycler;

    /**
     * This list is handed to the adapter in initHost; later lists come through setNews.
     */
    private List<NewsInfo> newsList;
    private NewsListAdapter newsAdapter;

    @Override protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    /**
     * The adapter is built around this list before the views exist. That way setNews can run
     * before or after initView.
     */
    @Override protected void initHost() {
        super.initHost();
        newsList = new ArrayList<>();
        newsAdapter = new NewsListAdapter(getActivity(), newsList);
    }

    /**
     * Attaches the adapter already built in initHost to the grid.
     */
    @Override protected void initView(View view, Bundle savedInstanceState) {
        newsRecycler = view.findViewById(R.id.rv_news);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.setAdapter(newsAdapter);
    }

    /**
     * Left empty because the list is filled by its host rather than by a request here.
     */
    @Override protected void initData(Bundle savedInstanceState) {
    }

    @Override protected void bindListeners(Bundle savedInstanceState) {

    }

    /**
     * Calls made before initHost are dropped, because the adapter is still null.
     */
    public void setNews(List<NewsInfo> news) {
        if (newsAdapter != null) {
            newsAdapter.setNews(news);
            newsAdapter.notifyDataSetChanged();
        }
    }
}
