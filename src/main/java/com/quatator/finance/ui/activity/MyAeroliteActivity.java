/*
 * Shows the signed-in user's aerolite balance, uncollected currency and its cap, gravity value,
 * and three grids of tasks. initBaseComponents reads the stored user id and builds the task lists,
 * the service and one adapter per grid. initViews binds the views and attaches those adapters,
 * bindListeners wires the clicks and sizes the middle area, and initData requests the data once.
 * The answer flows through bindAerolite, which fills the text views and sorts the tasks by type
 * into the daily, limited and one-off grids. Taps open the rules, exchange and record screens or
 * scroll the task list.
 */
package com.quatator.finance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.AeroliteTaskAdapter;
import com.quatator.finance.bean.MyAeroliteInfo;
import com.quatator.finance.bean.TaskInfo;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.facade.PairFacade;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.DeviceUtils;
import com.quatator.finance.util.StatusBarUtil;
import com.quatator.finance.util.ViewUtil;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class MyAeroliteActivity extends BaseActivity {
    private String userId;
    private PairFacade aeroliteService;
    private List<TaskInfo> dailyTasks;
    private List<TaskInfo> limitedTasks;
    private List<TaskInfo> disposableTasks;
    private List<TaskInfo> allTasks;
    private TextView aeroliteText;
    private TextView aeroliteRecordText;
    private TextView gravityRecordsText;
    private TextView uncollectedCurrencyText;
    private TextView currencyMaxText;
    private TextView gravityText;
    private TextView exchangeText;
    private ImageView moreIcon;
    private LinearLayout bottomLayout, middleGravityLayout;
    private FrameLayout middleLayout;
    private CardView topCardView;
    private RecyclerView disposableTaskRecycler;
    private RecyclerView dayTaskRecycler;
    private RecyclerView limitTaskRecycler;
    private NestedScrollView taskScrollView;
    /**
     * Each of the three adapters owns one grid; they begin empty and receive their lists in
     * bindAerolite.
     */
    private AeroliteTaskAdapter disposableTaskAdapter;
    private AeroliteTaskAdapter dayTaskAdapter;
    private AeroliteTaskAdapter limitTaskAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_aerolite;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        // When no user id is stored, loadAerolite sends no request and the screen keeps its
        // layout defaults.
        userId = UserManager.getInstance().getUserId(this);
        allTasks = new ArrayList<>();
        dailyTasks = new ArrayList<>();
        limitedTasks = new ArrayList<>();
        disposableTasks = new ArrayList<>();
        aeroliteService = new PairFacade(this);
        dayTaskAdapter = new AeroliteTaskAdapter(this, null);
        limitTaskAdapter = new AeroliteTaskAdapter(this, null);
        disposableTaskAdapter = new AeroliteTaskAdapter(this, null);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // The right title item becomes a text link with no icons. Taps on R.id.tv_bar_right reach
        // onClick and open the rules screen.
        titleBarRight.setText("规则介绍");
        titleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.titleBarMiddle.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        aeroliteText = findViewById(R.id.tv_aerolite);
        exchangeText = findViewById(R.id.tv_exchange);
        aeroliteRecordText = findViewById(R.id.tv_aerolite_record);
        gravityRecordsText = findViewById(R.id.tv_gravity_records);
        moreIcon = findViewById(R.id.iv_more);
        limitTaskRecycler = findViewById(R.id.rv_task_limit);
        dayTaskRecycler = findViewById(R.id.rv_task_day);
        disposableTaskRecycler = findViewById(R.id.rv_task_disposable);
        taskScrollView = this.findViewById(R.id.nsv_task);

        uncollectedCurrencyText = findViewById(R.id.tv_uncollected_currency);
        currencyMaxText = findViewById(R.id.tv_currency_max);
        topCardView = findViewById(R.id.cv_top_layout);
        middleLayout = findViewById(R.id.fl_middle_layout);
        middleGravityLayout = findViewById(R.id.ll_middle_gravity);
        bottomLayout = findViewById(R.id.ll_bottom_layout);
        gravityText = findViewById(R.id.tv_gravity);
        // Hidden from the start, so its onClick case only acts once the view is made visible.
        exchangeText.setVisibility(View.INVISIBLE);

        // Each task grid shows four items per row.
        GridLayoutManager dayTaskLayoutManager = new GridLayoutManager(this, 4);

        GridLayoutManager limitTaskLayoutManager = new GridLayoutManager(this, 4);

        GridLayoutManager disposableTaskLayoutManager = new GridLayoutManager(this, 4);

        dayTaskRecycler.setLayoutManager(dayTaskLayoutManager);
        limitTaskRecycler.setLayoutManager(limitTaskLayoutManager);
        disposableTaskRecycler.setLayoutManager(disposableTaskLayoutManager);

        dayTaskRecycler.setAdapter(dayTaskAdapter);
        limitTaskRecycler.setAdapter(limitTaskAdapter);
        disposableTaskRecycler.setAdapter(disposableTaskAdapter);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        aeroliteRecordText.setOnClickListener(this);
        gravityRecordsText.setOnClickListener(this);
        exchangeText.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        // Heights are measured here, after initViews has bound the views. The middle frame takes
        // whatever screen height the other parts leave over.
        int topCardHeight = ViewUtil.measureHeight(topCardView);
        int middleHeight = ViewUtil.measureHeight(middleGravityLayout);
        int bottomHeight = ViewUtil.measureHeight(bottomLayout);
        int titleBarHeight = ViewUtil.measureHeight(titleBar);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        int screenHeight = DeviceUtils.getScreenHeight(this);

        // Example: a screen of 1920 with a top card of 500, a gravity row of 200, a bottom of 300,
        // a title bar of 150 and a status bar of 60 leaves 710 pixels for the middle frame.
        int contentHeight = screenHeight - topCardHeight - middleHeight - bottomHeight - titleBarHeight - statusBarHeight;
        // Changes the layout params in place; the new height takes effect at the frame's next
        // layout pass.
        middleLayout.getLayoutParams().height = contentHeight;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAerolite();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first for every tap; ids not listed here get nothing more.
        switch (view.getId()) {
            case R.id.tv_bar_right:
                Intent rulesIntent = new Intent(MyAeroliteActivity.this, AeroliteRulesActivity.class);
                startActivity(rulesIntent);
                break;
            case R.id.tv_exchange:
                Intent exchangeIntent = new Intent(MyAeroliteActivity.this, AeroliteExchangeActivity.class);
                startActivity(exchangeIntent);
                break;
            case R.id.iv_more:
                // Sets the scroll offset to the view's own height, which moves the content down by
                // one visible height from the top.
                taskScrollView.setScrollY(taskScrollView.getHeight());
                break;
            case R.id.tv_aerolite_record:
                Intent aeroliteRecordIntent = new Intent(MyAeroliteActivity.this, AeroliteRecordActivity.class);
                // The same record screen serves both links: tag 1 comes from the aerolite record
                // link and tag 2 from the gravity record link.
                aeroliteRecordIntent.putExtra("tag", 1);
                startActivity(aeroliteRecordIntent);
                break;
            case R.id.tv_gravity_records:
                Intent gravityRecordIntent = new Intent(MyAeroliteActivity.this, AeroliteRecordActivity.class);
                gravityRecordIntent.putExtra("tag", 2);
                startActivity(gravityRecordIntent);
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void loadAerolite() {
        // Only a non-empty id is sent, as the "userId" parameter. The loading indicator is shown
        // before the request and hidden after it ends.
        if (!TextUtils.isEmpty(userId)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            aeroliteService.load(map, new EmptyResultCallback<HttpResponse<MyAeroliteInfo>>() {
                @Override
                public void onSuccess(HttpResponse<MyAeroliteInfo> response) {
                    super.onSuccess(response);
                    // If response.data is null, bindAerolite leaves the screen unchanged.
                    bindAerolite(response.data);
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
    }

    /**
     * Fills the header from user_info and spreads task_list over the three grids, skipping either
     * part when it is null. Tasks are only appended to lists that are never cleared here, so each
     * call adds to what an earlier call left.
     */
    public void bindAerolite(MyAeroliteInfo aeroliteInfo) {
        if (aeroliteInfo != null) {
            UserInfo userInfo = aeroliteInfo.user_info;
            if (userInfo != null) {
                // Currency and gravity are turned into strings before display, while the
                // uncollected amount and its cap are passed to setText as they arrive.
                aeroliteText.setText(String.valueOf(aeroliteInfo.user_info.currency));
                uncollectedCurrencyText.setText(userInfo.uncollected_currency);
                currencyMaxText.setText(userInfo.uncollected_currency_max);
                gravityText.setText(String.valueOf(userInfo.gravitational));
            }

            List<TaskInfo> taskInfos = aeroliteInfo.task_list;
            if (taskInfos != null) {
                for (int i = 0; i < taskInfos.size(); i++) {
                    TaskInfo taskInfo = taskInfos.get(i);
                    // Type 1 goes to daily, 2 to limited and 3 to one-off, each with its display
                    // label; any other type appears in no grid.
                    switch (taskInfo.type) {
                        case 1:
                            taskInfo.typeName = "每日任务";
                            dailyTasks.add(taskInfo);
                            break;
                        case 2:
                            taskInfo.typeName = "限时任务";
                            limitedTasks.add(taskInfo);
                            break;
                        case 3:
                            taskInfo.typeName = "一次性任务";
                            disposableTasks.add(taskInfo);
                            break;
                    }
                }

                // The adapters get their lists and are refreshed only after the loop, so each grid
                // redraws once per answer.
                dayTaskAdapter.setTasks(dailyTasks);
                limitTaskAdapter.setTasks(limitedTasks);
                disposableTaskAdapter.setTasks(disposableTasks);

                dayTaskAdapter.notifyDataSetChanged();
                limitTaskAdapter.notifyDataSetChanged();
                disposableTaskAdapter.notifyDataSetChanged();

            }

        }
    }
}
