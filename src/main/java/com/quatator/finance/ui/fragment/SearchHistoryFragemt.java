/*
 * Shows the search start page: hot search words as tappable tags and the saved search history as a
 * list. The history is read as a JSON array of strings from PrefsUtils, in initData and again in
 * refreshHistory. The hot words come from a request made through the ToastFacade stored by
 * setPresenter. Every section starts hidden in initView and appears only once it has content.
 * setPresenter has to run before initData, because initData both hands the facade to the history
 * adapter and uses it to load hot words.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quatator.finance.R;
import com.quatator.finance.adapter.HotWordsTagAdapter;
import com.quatator.finance.adapter.SearchHistoryAdapter;
import com.quatator.finance.facade.ToastFacade;
import com.quatator.finance.bean.HotWordsInfo;
import com.quatator.finance.util.PrefsUtils;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索历史Fragment
 */

public class SearchHistoryFragemt extends BaseFragment {

    /**
     * 热门搜索文本
     */
    private TextView hotSearchText;

    /**
     * 搜索历史文本
     */
    private TextView historyText;

    /**
     * 删除文本
     */
    private TextView deleteText;

    /**
     * 热门搜索布局
     */
    private TagFlowLayout hotSearchFlowLayout;

    /**
     * 搜索历史列表
     */
    private RecyclerView historyList;

    /**
     * 热门搜索标签Adapter
     */
    private HotWordsTagAdapter<HotWordsInfo.HotWord> hotWordsAdapter;

    /**
     * 历史搜索记录Adapter
     */
    private SearchHistoryAdapter historyAdapter;

    /**
     * 搜索历史presenter
     */
    private ToastFacade historyPresenter;

    /**
     * 历史搜索记录列表
     */
    private List<String> histories;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void initHost() {
        super.initHost();
    }

    /**
     * 搜索历史presenter
     *
     * @param historyPresenter 历史presenter
     */
    public void setPresenter(ToastFacade historyPresenter) {
        this.historyPresenter = historyPresenter;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        hotSearchText = view.findViewById(R.id.tv_hot_search);
        historyText = view.findViewById(R.id.tv_search_history);
        deleteText = view.findViewById(R.id.tv_delete);

        hotSearchFlowLayout = view.findViewById(R.id.tfl_hot_search);
        historyList = view.findViewById(R.id.rv_search_history);

        // All five views start hidden; updateHistoryVisibility and the hot-word onAfter reveal
        // each section once its data is known.
        hotSearchText.setVisibility(View.GONE);
        hotSearchFlowLayout.setVisibility(View.GONE);

        deleteText.setVisibility(View.GONE);
        historyText.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        historyList.setLayoutManager(manager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The stored history is JSON array text that fastjson turns into a String list, and the
        // adapter is built over that list.
        histories = JSONObject.parseArray(PrefsUtils.getSearchHistory(getContext()), String.class);

        historyAdapter = new SearchHistoryAdapter(getContext(), histories);
        // historyPresenter is whatever setPresenter stored; if it has not been called yet, the
        // adapter receives null.
        historyAdapter.setCallback(historyPresenter);
        historyList.setAdapter(historyAdapter);

        // 是否显示历史记录
        updateHistoryVisibility();

        // Requests at most 10 hot words. This does nothing if setPresenter has not been called
        // before initData.
        loadHotWords(10);
    }

    /**
     * 刷新搜索历史
     */
    public void refreshHistory() {
        // Re-reads the stored history and gives the fresh list to the existing adapter.
        histories = JSONObject.parseArray(PrefsUtils.getSearchHistory(getContext()), String.class);
        // This requires initData to have created historyAdapter first.
        historyAdapter.setKeywords(histories);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        deleteText.setOnClickListener(this);
        hotSearchFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag clicks need the facade: the tapped word is first set as the keyword and then
                // searched. hotWordsAdapter exists here because tags are only drawn after a
                // successful load has created it.
                if (historyPresenter != null) {
                    String word = hotWordsAdapter.getItem(position).word;
                    historyPresenter.selectKeyword(word);
                    historyPresenter.search(word);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Clears both the adapter and the stored history, then shows or hides the section from
            // the adapter's new count.
            case R.id.tv_delete:
                // 清除搜索历史
                historyAdapter.setKeywords(null);
                PrefsUtils.saveSearchHistory(getContext(), null);
                // 是否显示搜索历史记录
                updateHistoryVisibility();
                break;
        }
    }

    /**
     * 请求热门搜索数据
     *
     * @param count 数量
     */
    public void loadHotWords(int count) {
        if (historyPresenter == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The count is sent as the limit parameter; for example, 10 becomes "10".
        params.put("limit", String.valueOf(count));

        historyPresenter.loadHotWords(params, new EmptyResultCallback<HttpResponse<HotWordsInfo>>() {
            @Override
            public void onSuccess(HttpResponse<HotWordsInfo> response) {
                super.onSuccess(response);

                HotWordsInfo hotwords = response.data;
                // Each success builds a new adapter over the returned words, and getText makes the
                // tag layout display the word field.
                hotWordsAdapter = new HotWordsTagAdapter<HotWordsInfo.HotWord>(SearchHistoryFragemt.this.getContext(), hotwords.hotwords) {
                    @Override
                    public String getText(HotWordsInfo.HotWord hotWord) {
                        return hotWord.word;
                    }
                };

                hotSearchFlowLayout.setAdapter(hotWordsAdapter);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // If no adapter exists yet, as when no response has succeeded, or it holds zero
                // words, both hot-search views stay hidden.
                if (hotWordsAdapter == null || hotWordsAdapter.getCount() == 0) {
                    hotSearchText.setVisibility(View.GONE);
                    hotSearchFlowLayout.setVisibility(View.GONE);
                } else {
                    hotSearchText.setVisibility(View.VISIBLE);
                    hotSearchFlowLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 更新历史搜索记录显示状态
     */
    public void updateHistoryVisibility() {
        // The title, delete button and list show or hide together, based only on the adapter's
        // item count. This needs initData to have created historyAdapter.
        if (historyAdapter.getItemCount() == 0) {
            historyText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
        } else {
            historyText.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
        }
    }
}
