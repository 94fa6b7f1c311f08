/*
 * Hosts the project section: a two-page ViewPager with the followed page at position 0 and the
 * full list at position 1, switched by two title tabs or by swiping. One SmartRefreshLayout is
 * shared; initView hands it to both children, and a pull-to-refresh reloads only the page
 * currently shown. setUserVisibleHint adjusts the header for login state. It also redraws both
 * children's lists when the isRedUps preference has changed since it was last read. Activity
 * results with request code 4376 are passed to the full list and trigger a reload of the followed
 * list.
 */
package com.quatator.finance.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.adapter.PagerFragmentAdapter;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.PrefsUtils;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.view.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目Fragment
 */

public class ProjectFragment extends BaseFragment {

    /**
     * 标题栏layout
     */
    private LinearLayout barLayout;

    /**
     * 关注文本view
     */
    private TextView focusTab;

    /**
     * 全部文本view
     */
    private TextView allTab;

    /**
     * 右边文本view
     */
    private TextView rightBarText;

    /**
     * viewPager
     */
    private ControlScrollViewPager viewPager;

    /**
     * Adapter
     */
    private PagerFragmentAdapter pagerAdapter;

    /**
     * Fragment列表
     */
    private List<Fragment> fragments;

    /**
     * 关注Fragment
     */
    private ProjectFocusFragment focusFragment;

    /**
     * 全部Fragment
     */
    private ProjectAllFragment allFragment;

    /**
     * 刷新layout
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 选中文本大小
     */
    private float selectedTextSize;

    /**
     * 未选中文本大小
     */
    private float normalTextSize;

    /**
     * 选中文本颜色
     */
    private int selectedColor;

    /**
     * 未选中文本颜色
     */
    private int normalColor;

    /**
     * 上次读取的 PrefsUtils.isRedUps 值，变化时刷新列表
     */
    private boolean lastRedUps;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project;
    }

    @Override
    protected void initHost() {
        super.initHost();

        // Baseline for the isRedUps preference. setUserVisibleHint compares against it to refresh the
        // lists only when the value has changed.
        lastRedUps = PrefsUtils.isRedUps(getContext());

        // Both tab styles are resolved once here and reused by selectFocusTab and selectAllTab.
        selectedColor = ContextCompat.getColor(getContext(), R.color.black_232323);
        normalColor = ContextCompat.getColor(getContext(), R.color.gray_565656);

        // getDimensionPixelOffset returns whole pixels, which is why the tabs set their size with
        // COMPLEX_UNIT_PX instead of sp.
        selectedTextSize = getResources().getDimensionPixelOffset(R.dimen.px40);
        normalTextSize = getResources().getDimensionPixelOffset(R.dimen.px28);

        // The right-hand bar text belongs to the host activity's layout, not this fragment's. It
        // may be null, so setUserVisibleHint checks it.
        rightBarText = hostActivity.findViewById(R.id.tv_bar_right);

        // 实例化Fragment
        focusFragment = new ProjectFocusFragment();
        allFragment = new ProjectAllFragment();

        // 添加Fragment
        fragments = new ArrayList<>();
        // The order of this list fixes the page positions: 0 is the focus page and 1 is the all
        // page, which onPageSelected and loadCurrentPage both rely on.
        fragments.add(focusFragment);
        fragments.add(allFragment);

        pagerAdapter = new PagerFragmentAdapter(getFragmentManager(), null, fragments);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        barLayout = view.findViewById(R.id.ll_bar);
        focusTab = view.findViewById(R.id.tv_focus);
        allTab = view.findViewById(R.id.tv_all);
        viewPager = view.findViewById(R.id.vp_project);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // Both children need the refresh layout before any of their loads finishes, or they cannot
        // stop its animation.
        focusFragment.setRefreshLayout(refreshLayout);
        allFragment.setRefreshLayout(refreshLayout);

        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the all page, at position 1.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadCurrentPage();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        focusTab.setOnClickListener(this);
        allTab.setOnClickListener(this);

        // Only pull-to-refresh is used; with load-more disabled, the empty onLoadMore is not
        // expected to fire.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadCurrentPage();
            }
        });

        // A swipe calls selectAllTab or selectFocusTab, which sets the same page again with
        // viewPager.setCurrentItem. That second call does not move the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        selectFocusTab();
                        break;

                    case 1:
                        selectAllTab();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_all:
                selectAllTab();
                break;

            case R.id.tv_focus:
                selectFocusTab();
                break;
        }
    }

    /**
     * 选中关注项
     */
    private void selectFocusTab() {
        // Size, color and weight are swapped together so exactly one tab looks selected, and the
        // page changes without animation; selectAllTab mirrors this for the other tab.
        focusTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        allTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

        focusTab.setTextColor(selectedColor);
        allTab.setTextColor(normalColor);

        focusTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        allTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        viewPager.setCurrentItem(0, false);
    }

    /**
     * 切换到全部项
     */
    private void selectAllTab() {
        focusTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        allTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);

        focusTab.setTextColor(normalColor);
        allTab.setTextColor(selectedColor);

        focusTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        allTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        viewPager.setCurrentItem(1, false);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // rightBarText lives in the host activity and is hidden each time this page becomes
        // visible.
        if (visible && rightBarText != null) {
            rightBarText.setVisibility(View.GONE);
        }

        if (visible) {
            // When signed out, swiping is turned off and the focus tab is hidden, so neither a
            // swipe nor the tab leads to the followed page.
            boolean isLoggedIn = UserManager.getInstance().isLoggedIn(getContext());
            viewPager.setScrollEnabled(isLoggedIn);
            if (isLoggedIn) { // 已登录
                focusTab.setVisibility(View.VISIBLE);
            } else {
                focusTab.setVisibility(View.GONE);
            }
        }

        // The preference is read again on every visible call, but only a change from lastRedUps
        // redraws the lists, without new requests. If it was false at initHost and is now true,
        // both lists redraw once and lastRedUps becomes true.
        if (visible && viewPager != null && lastRedUps != PrefsUtils.isRedUps(getContext())) {
            lastRedUps = PrefsUtils.isRedUps(getContext());
            if (allFragment != null) {
                allFragment.refreshAdapters();
            }
            if (focusFragment != null) {
                focusFragment.refreshList();
            }
        }
    }

    /**
     * 请求当前页面的数据
     */
    public void loadCurrentPage() {
        // Positions other than 0 and 1 match no case and load nothing.
        int position = viewPager.getCurrentItem();
        switch (position) {
            case 0: // 关注标题数据
                focusFragment.loadFocusProjects();
                break;

            case 1: // 全部标题数据
                allFragment.loadProjectInfo();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) { // 返回OK
            if (requestCode == 4376) {
                // The full list receives the same result so it can update its followed flag. A
                // reported success also requests the followed list again.
                allFragment.onActivityResult(requestCode, resultCode, data);

                // 是否请求成功，刷新数据
                boolean isSuccess = data.getBooleanExtra("isRequestSuccess", false);
                if (isSuccess) {
                    focusFragment.loadFocusProjects();
                }
            }
        }
    }
}
