/*
 * Search screen that swaps between a history/hot-words fragment and a results fragment in one
 * container. A keyword typed in the box, sent by the keyboard's search key, or picked in a
 * fragment goes through onSelected, which fills the box and saves it to history, and then
 * onSearch, which asks the ToastFacade to load results and shows them. The flags showingResults
 * and showingMore record which view is up, and they decide where back goes: from more results to
 * the first results, from results to history, and from history out of the page.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatator.finance.R;
import com.quatator.finance.bean.SearchInfo;
import com.quatator.finance.facade.ToastFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.listener.ItemCallback;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.fragment.SearchHistoryFragemt;
import com.quatator.finance.ui.fragment.SearchShowFragment;
import com.quatator.finance.util.PrefsUtils;
import com.quatator.finance.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 搜索: 先显示搜索历史和热门搜索, 搜索后显示结果
 */
public class SearchActivity extends BaseActivity implements ItemCallback {

    /**
     * 每组结果的条数, 与 ToastFacade.search 的 10 相同; 更多的是"查看更多"
     */
    private static final int SEARCH_LIMIT = 10;

    private EditText keywordInput;
    private TextView searchButton;

    /**
     * 搜索和热门搜索的请求, 以及历史/热词/"查看更多"的点击 (回到本页的 ItemCallback)
     */
    private ToastFacade searchPresenter;
    private SearchHistoryFragemt historyFragment;
    private SearchShowFragment showFragment;

    /**
     * 正在显示搜索结果 / 显示的是"查看更多"的结果
     */
    private boolean showingResults, showingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        // Created in initBaseComponents, before the layout exists, so both fragments can be handed
        // it at once. The activity is passed for both constructor arguments.
        searchPresenter = new ToastFacade(this, this);
        historyFragment = new SearchHistoryFragemt();
        historyFragment.setPresenter(searchPresenter);
        showFragment = new SearchShowFragment();
        showFragment.setListener(searchPresenter);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // The title's click target and the right button are hidden; the back button stays, and
        // pageTitle is set in initViews.
        titleBarTitle.setVisibility(View.INVISIBLE);
        titleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 0 keeps the title's default colour.
        setTitle("搜索", 0);
        keywordInput = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        searchButton.setOnClickListener(this);
        // 软键盘的搜索键
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchInput();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 两个页面都加上, 先显示搜索历史
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_search_content, historyFragment)
                .add(R.id.fl_search_content, showFragment)
                .hide(showFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            searchInput();
        }
    }

    @Override
    public void onBackPressed() {
        if (showingMore) {
            // "查看更多"的结果返回到第一次的结果
            showingMore = false;
            // showingResults stays true, so the next back goes on to history.
            showFragment.refreshResults();
        } else if (showingResults) {
            // 结果返回到搜索历史, 历史里已有新搜索的关键词
            historyFragment.refreshHistory();
            historyFragment.updateHistoryVisibility();
            showContent(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 搜索输入框里的关键词
     */
    private void searchInput() {
        // Trimmed, so a box holding only spaces counts as empty and shows the toast instead of
        // searching.
        String keyword = keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(this, "请输入搜索关键词！");
            return;
        }
        // Saves to history first, then requests with the default limit of 10.
        onSelected(keyword);
        onSearch(keyword, SEARCH_LIMIT);
    }

    /**
     * 选中一个关键词(输入的, 搜索历史或热门搜索): 放进输入框并记入搜索历史; 随后的 onSearch 搜索它
     */
    @Override
    public void onSelected(String keyword) {
        keywordInput.setText(keyword);
        // Puts the cursor at the end so further typing appends.
        keywordInput.setSelection(keyword.length());
        saveHistory(keyword);
    }

    /**
     * 搜索关键词, 每组最多 limit 条; 多于 SEARCH_LIMIT ("查看更多新闻"的 100) 时是加载更多
     */
    @Override
    public void onSearch(final String keyword, int limit) {
        // A limit of 10 is a first search and 100 is a load-more; the flag is captured for the
        // callback.
        final boolean loadMore = limit > SEARCH_LIMIT;
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("limit", String.valueOf(limit));
        searchPresenter.load(params, new EmptyResultCallback<HttpResponse<SearchInfo>>() {
            @Override
            public void onSuccess(HttpResponse<SearchInfo> response) {
                super.onSuccess(response);
                // Set only on success, so a failed load-more leaves the current view and the back
                // behaviour unchanged.
                showingMore = loadMore;
                showContent(true);
                // response.data is passed on as is, null included.
                showFragment.showResults(keyword, response.data, loadMore);
            }

            @Override
            public void onFailed(int code, String msg) {
                // onException is not overridden, and EmptyResultCallback ignores it, so network
                // and parse errors show nothing; only failures the server reports produce a toast.
                super.onFailed(code, msg);
                ToastUtil.showToast(SearchActivity.this, msg);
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
            }
        });
    }

    /**
     * 搜索历史里的最后一个关键词被删掉(SearchHistoryAdapter): 重绘内容, 空的历史部分隐藏
     */
    public void onHistoryCleared() {
        // Re-evaluates which history sections show, then switches to history even if results were
        // up.
        historyFragment.updateHistoryVisibility();
        showContent(false);
    }

    /**
     * 显示搜索结果或搜索历史
     */
    private void showContent(boolean results) {
        // Recorded before the commit, so onBackPressed sees the new state at once.
        showingResults = results;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (results) {
            transaction.hide(historyFragment).show(showFragment);
        } else {
            transaction.hide(showFragment).show(historyFragment);
        }
        // commitAllowingStateLoss lets a search result that arrives after onSaveInstanceState
        // switch views without throwing; the switch may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 搜索历史是 JSON 字符串数组: 最新的在前, 不重复
     */
    private void saveHistory(String keyword) {
        // A missing or empty stored value parses to null, which is handled below; malformed text
        // throws.
        List<String> histories = JSON.parseArray(PrefsUtils.getSearchHistory(this), String.class);
        if (histories == null) {
            histories = new ArrayList<>();
        }
        // Removing and then inserting at 0 moves an existing keyword to the front instead of
        // duplicating it, e.g. [b, a] plus a gives [a, b]. The list has no size limit here.
        histories.remove(keyword);
        histories.add(0, keyword);
        PrefsUtils.saveSearchHistory(this, JSON.toJSONString(histories));
    }
}
