/*
 * Shows a paged list of messages fetched from the server, with pull-to-refresh and load-more.
 * initBaseComponents creates the shared message list, service and adapter before initViews
 * attaches that adapter, and initData requests the first page. Each request sends currentPage. A
 * successful answer appends its items to messages, advances the page, and enables load-more only
 * while the reported total exceeds what has been loaded. Refresh resets the page to 1 and empties
 * the list before asking again.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.adapter.MessageAdapter;
import com.quatator.finance.facade.PayFacade;
import com.quatator.finance.bean.MessageInfo;
import com.quatator.finance.bean.MessageListInfo;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class MessageListActivity extends BaseActivity {
    /**
     * Next page to request. It starts at 1 and rises by one only after a successful answer, so a
     * failed request asks for the same page next time.
     */
    private int currentPage = 1;
    private List<MessageInfo> messages;
    private PayFacade messageService;
    private RecyclerView messageRecyclerView;
    private MessageAdapter messageAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        messages = new ArrayList<>();
        messageService = new PayFacade(this);
        // Begins with no data; loadMessages later hands it the accumulated list.
        messageAdapter = new MessageAdapter(this, null);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        this.titleBarMiddle.setVisibility(View.GONE);
        titleBarRight.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("消息通知", 0);
        refreshLayout = findViewById(R.id.refreshLayout);
        messageRecyclerView = findViewById(R.id.rv_message);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setAdapter(messageAdapter);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMessages();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both steps must come before the request so that the first page replaces what was
                // shown instead of being appended after it.
                currentPage = 1;
                messages.clear();
                loadMessages();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadMessages();
    }

    public void loadMessages() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(currentPage));
        messageService.load(map, new EmptyResultCallback<HttpResponse<MessageListInfo>>() {
            @Override
            public void onSuccess(HttpResponse<MessageListInfo> response) {
                super.onSuccess(response);
                // The page advances only on success; for example, after pages 1 and 2 have loaded,
                // currentPage is 3.
                currentPage++;
                List<MessageInfo> list = response.data.list;
                if (null != list && list.size() > 0) {
                    messages.addAll(list);
                }
                messageAdapter.setMessages(messages);
                messageAdapter.notifyDataSetChanged();

                // Example: with a total of 25 and 10 items a page, sizes 10 and 20 keep load-more
                // on, and 25 turns it off.
                if (response.data.total > messages.size()) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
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
                // The callback cannot tell which gesture started the request, so it ends both the
                // refresh and the load-more animations.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }
        });
    }
}
