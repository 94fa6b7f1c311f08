/*
 * Shows a paged list of alerts that can be narrowed to a date picked from a calendar popup.
 * loadAlerts sends the current page, plus a start and end time once a date is chosen, through
 * RegisterFacade.load. On success, showAlerts appends the results to alertsList, which
 * AlertsAdapter displays, and switches load-more on or off. The page counter, the list, startTime
 * and the popup's showing flag are shared by the refresh listener, the calendar callbacks and
 * onClick. Pull-to-refresh and picking a date both reset page to 1 and clear the list before
 * loading again.
 */
package com.quatator.finance.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.adapter.AlertsAdapter;
import com.quatator.finance.bean.AlertsInfo;
import com.quatator.finance.bean.AlertsListInfo;
import com.quatator.finance.facade.RegisterFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.util.ToastUtil;
import com.quatator.finance.view.CustomCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

public class AlertsFragment extends BaseFragment {

    /**
     * Zero until a date is picked in the calendar; while it is zero, no time range is sent.
     */
    private long startTime;
    private long endTime;
    /**
     * Next page to request; starts at 1 and grows by one after each successful load.
     */
    private int page = 1;

    /**
     * Tracks whether the calendar popup is open, so a tap on the date view can toggle it.
     */
    private boolean calendarShowing;

    private TextView dateView;
    private TextView yearMonthView;
    private TextView currentView;
    private TextView titleRightView;
    private RecyclerView alertsRecycler;
    private PopupWindow calendarPopup;
    private SmartRefreshLayout refreshLayout;
    private CustomCalendarView calendarView;

    /**
     * Today's date in dateFormat; it is compared with the picked date's text to decide whether
     * currentView is shown.
     */
    private String todayString;

    private List<AlertsInfo> alertsList;
    private SimpleDateFormat dateFormat;

    private RegisterFacade alertsApi;
    private AlertsAdapter alertsAdapter;

    @Override
    protected int getLayoutId ()
    {
        return R.layout.fragment_alerts;
    }

    @Override
    protected void initHost()
    {
        super.initHost();

        //获取标题栏上的右侧按钮
        titleRightView = hostActivity.findViewById(R.id.tv_bar_right);

        // Year, month and day with Chinese unit characters, the form the date view shows before
        // any date is picked.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
        todayString = dateFormat.format(new Date());

        // alertsList, alertsApi and alertsAdapter are built here because initView attaches
        // alertsAdapter to the RecyclerView, so it has to exist by then; the adapter shares this
        // same list.
        alertsList = new ArrayList<>();
        alertsApi = new RegisterFacade(getContext());
        alertsAdapter = new AlertsAdapter(getActivity(), alertsList, alertsApi);
    }

    @Override
    protected void initView (View rootView, Bundle savedInstanceState)
    {
        currentView = rootView.findViewById(R.id.tv_current);
        dateView = rootView.findViewById(R.id.tv_date);

        //刷新和加载更多控件
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        alertsRecycler = rootView.findViewById(R.id.rv_alerts);
        alertsRecycler.setLayoutManager(linearLayoutManager);
        alertsRecycler.setAdapter(alertsAdapter);
    }

    @Override
    protected void initData (Bundle savedInstanceState)
    {
        // Starts with today's text but no startTime, so the first load carries no date range.
        dateView.setText(todayString);
        loadAlerts();
    }

    @Override
    protected void bindListeners (Bundle savedInstanceState)
    {
        dateView.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore (RefreshLayout refreshLayout) {
                loadAlerts();
            }

            @Override
            public void onRefresh (RefreshLayout refreshLayout) {

                // Resets paging before reloading so the first page replaces the shown items rather
                // than adding to them; load-more, by contrast, keeps the current page and date
                // range.
                page = 1;
                alertsList.clear();
                loadAlerts();
            }
        });
    }

    @Override
    public void onClick (View view)
    {
        super.onClick(view);

        switch (view.getId())
        {
            case R.id.tv_date:

                // The arrow icon follows the popup state: kx_xiala while closed, kx_shangla while
                // open.
                if (calendarShowing)
                {
                    calendarShowing = false;
                    calendarPopup.dismiss();
                    dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.kx_xiala, 0);
                }
                else
                {
                    dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.kx_shangla, 0);
                    showCalendarPopup();
                }
                break;

            case R.id.v_layout:
                // A tap on the popup's layout area closes it; the dismiss listener then resets
                // calendarShowing and the arrow.
                calendarPopup.dismiss();
                break;

            case R.id.iv_before:
                // Steps the calendar one month back, or below one month forward.
                calendarView.setMonth(-1);
                break;

            case R.id.iv_after:
                calendarView.setMonth(1);
                break;
        }
    }

    @Override
    public void resetNavigationFlag (boolean visible)
    {
        super.resetNavigationFlag(visible);

        // When the page is shown, it hides the title bar's right button that other pages
        // may have made visible.
        if (visible && titleRightView != null)
        {
            titleRightView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取提醒列表的数据
     */
    public void loadAlerts ()
    {
        // endTime is the current time in whole seconds, taken fresh on each call, so 5,999 ms
        // becomes 5; both times are sent only once a date has been picked.
        endTime = new Date().getTime() / 1000;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        if (startTime > 0)
        {
            params.put("startTime", String.valueOf(startTime));
            params.put("endTime", String.valueOf(endTime));
        }

        alertsApi.load(params, new EmptyResultCallback<HttpResponse<AlertsListInfo>>()
        {
            @Override
            public void onSuccess (HttpResponse<AlertsListInfo> alertsInfoHttpResponse)
            {
                // page advances only on success, so a failed load asks for the same page again on
                // the next load-more.
                page++;
                showAlerts(alertsInfoHttpResponse.data);
            }

            @Override
            public void onBefore (Request request, int id)
            {
                super.onBefore(request, id);

                // The loading indicator appears only for date-filtered loads, while onAfter hides
                // it after every load.
                if (startTime > 0)
                {
                    showLoading();
                }
            }

            @Override
            public void onAfter (int id)
            {
                super.onAfter(id);

                hideLoading();

                // Both finish calls run after any outcome, stopping whichever refresh or load-more
                // spinner started this request.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }
        });
    }

    /**
     * 显示提醒列表的数据
     */
    public void showAlerts (AlertsListInfo alertsInfo)
    {
        if (alertsInfo != null)
        {
            // Appends to the shared list; a fresh page 1 relies on the caller having cleared the
            // list first.
            alertsList.addAll(alertsInfo.list);
            alertsAdapter.setAlerts(alertsList);
            alertsAdapter.notifyDataSetChanged();

            // Load-more stays on while the server total exceeds the items held: a total of 45 with
            // 40 loaded enables it, and 40 with 40 loaded disables it.
            if (alertsInfo.total > alertsList.size())
            {
                refreshLayout.setEnableLoadMore(true);
            }
            else
            {
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    /**
     * 创建日历
     */
    public View createCalendarView ()
    {
        // Inflated without a parent; the PopupWindow built in showCalendarPopup becomes its
        // container.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.include_calendar_view, null);

        ImageView beforeView = contentView.findViewById(R.id.iv_before);
        ImageView afterView = contentView.findViewById(R.id.iv_after);

        yearMonthView = contentView.findViewById(R.id.tv_year_month);

        View popupLayout = contentView.findViewById(R.id.v_layout);

        // These three clicks go to this fragment's onClick, which pages the calendar month or
        // dismisses the popup.
        beforeView.setOnClickListener(this);
        afterView.setOnClickListener(this);
        popupLayout.setOnClickListener(this);

        calendarView = contentView.findViewById(R.id.calendar);
        calendarView.setSelectItemBackground(Color.parseColor("#fccf5f"));
        calendarView.setColorGridlines(Color.TRANSPARENT);
        calendarView.setOnSelectTimeListener(new CustomCalendarView.OnSelectTimeListener() {
            @Override
            public void onTimeSelected (String time, long timestamp)
            {
                dateView.setText(time);
                calendarPopup.dismiss();
                // The picked timestamp becomes the start of the range; loadAlerts pairs it with
                // the current time as the end.
                startTime = timestamp;

                // Resetting page and list makes the filtered result replace the old list instead
                // of being appended to it.
                page = 1;
                alertsList.clear();
                loadAlerts();

                // This matches only if the calendar's time text uses the same format as
                // todayString.
                if (TextUtils.equals(time, todayString))
                {
                    currentView.setVisibility(View.VISIBLE);
                }
                else
                {
                    currentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFutureDate()
            {
                ToastUtil.showToast(getContext(), "超出当前时间不可选择！");
            }

            @Override
            public void onMonthChanged ()
            {
                yearMonthView.setText(calendarView.getYearAndMonth());
            }
        });

        // Sets the year-month heading once at creation; later month changes update it through
        // onMonthChanged.
        yearMonthView.setText(calendarView.getYearAndMonth());

        return contentView;
    }

    /**
     * 展示日历
     */
    public void showCalendarPopup ()
    {
        // The popup is built once, on first open, and reused; later opens just show it again below
        // dateView.
        if (calendarPopup != null)
        {
            calendarPopup.showAsDropDown(dateView);
            calendarShowing = true;
        }
        else
        {
            calendarPopup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            calendarPopup.setContentView(createCalendarView());
            calendarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            calendarPopup.setOutsideTouchable(false);
            // Focusable lets the popup take input while it is showing; outside touches are not
            // enabled.
            calendarPopup.setFocusable(true);
            calendarPopup.showAsDropDown(dateView);
            calendarShowing = true;

            // The dismiss listener resets the flag and the arrow icon whenever the popup closes,
            // whether from a date pick or a tap on its layout.
            calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss ()
                {
                    calendarShowing = false;
                    dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.kx_xiala, 0);
                }
            });
        }
    }
}
