/*
 * Shows search results in a vertical RecyclerView through SearchAdapter. showResults merges a
 * SearchInfo's news, alerts, projects and authors lists, in that order, into one list after
 * markItems tags each section, and keeps the list from a fresh search so refreshResults can show
 * it again. A listener passed to setListener reaches the adapter only if it is set before initData
 * runs.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quatator.finance.R;
import com.quatator.finance.adapter.SearchAdapter;
import com.quatator.finance.bean.SearchInfo;
import com.quatator.finance.bean.SearchModelInfo;
import com.quatator.finance.facade.ToastFacade;
import com.quatator.finance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchShowFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private ToastFacade listener;

    /**
     * Holds the list built by the last search with loadMore false; load-more batches never replace
     * it. It stays null until the first such search.
     */
    private List<SearchModelInfo> lastResults;

    @Override
    protected void initHost() {
        super.initHost();
    }

    public void setListener(ToastFacade listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs initView to have run first, since recyclerView is assigned there; the adapter is
        // created with null for its items.
        adapter = new SearchAdapter(getActivity(), null);
        adapter.setCallback(listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_show;
    }

    public void refreshResults() {
        // Does nothing until a fresh search has run; it then hands that same list object back to
        // the adapter and redraws.
        if (lastResults != null) {
            adapter.setItems(lastResults);
            adapter.notifyDataSetChanged();
        }
    }

    public void showResults(String keyword, SearchInfo searchInfo, boolean loadMore) {
        if (searchInfo != null) {
            List<SearchModelInfo> listData = new ArrayList<>();
            if (searchInfo.news != null) {
                listData.addAll(markItems(searchInfo.news, loadMore));
            }

            if (searchInfo.alerts != null) {
                listData.addAll(markItems(searchInfo.alerts, loadMore));
            }

            if (searchInfo.projects != null) {
                listData.addAll(markItems(searchInfo.projects, loadMore));
            }

            if (searchInfo.authors != null) {
                listData.addAll(markItems(searchInfo.authors, loadMore));
            }

            // With loadMore true, the adapter receives only this batch while lastResults keeps the
            // earlier search's list.
            if(!loadMore) {
                lastResults = listData;
            }
            adapter.setItems(listData);
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }
    }

    // Tags the first item with its section type and flags the first and last items of the section
    public List<SearchModelInfo> markItems(List list, boolean loadMore) {
        // A null or empty list is returned unchanged. The list is raw, so any element that is not
        // a SearchModelInfo makes the cast throw ClassCastException.
        if (list != null && list.size() > 0) {
            int length = list.size();
            SearchModelInfo firstItem = (SearchModelInfo) list.get(0);
            // The type codes are 0 for news, 1 for alerts, 2 for projects and 3 for authors. A
            // first item of any other class keeps its current type.
            if (firstItem instanceof SearchInfo.NewsInfo) {
                firstItem.type = 0;
            } else if (firstItem instanceof SearchInfo.AlertsInfo) {
                firstItem.type = 1;
            } else if (firstItem instanceof SearchInfo.ProjectInfo) {
                firstItem.type = 2;
            } else if (firstItem instanceof SearchInfo.AuthorInfo) {
                firstItem.type = 3;
            }

            // Load-more batches continue sections already shown, so their items get no first or
            // last flags.
            if (!loadMore) {
                for (int k = 0; k < length; k++) {
                    SearchModelInfo modelInfo = (SearchModelInfo) list.get(k);
                    // A single item is both first and last. For five items, index 0 is first and
                    // index 4 is last.
                    if (k == 0) {
                        modelInfo.isFirst = true;
                    }
                    if (k == length - 1) {
                        modelInfo.isLast = true;
                    }
                }
            }
        }

        return list;
    }

}
