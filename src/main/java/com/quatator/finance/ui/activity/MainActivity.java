/*
 * Home shell with four fragments in a ViewPager, switched by a bottom navigation bar.
 * initBaseComponents loads a saved user into AppConfig, creates the empty fragment list and its
 * adapter, and starts the update check and permission requests. initViews attaches the adapter,
 * and initData fills the list and notifies it. A navigation tap picks a page by position and sets
 * the title bar from BaseFragment.needsTitleBar. Title bar taps open other screens, and the column
 * screen's result reloads the home news for the chosen tagsId.
 */
package com.quatator.finance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.PagerFragmentAdapter;
import com.quatator.finance.session.AppConfig;
import com.quatator.finance.permission.PermissionHelper;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.ui.fragment.AlertsFragment;
import com.quatator.finance.ui.fragment.HomeFragment;
import com.quatator.finance.ui.fragment.MyFragment;
import com.quatator.finance.ui.fragment.ProjectFragment;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.user.VersionUpdater;
import com.quatator.finance.view.ControlScrollViewPager;
import com.quatator.finance.view.NavigationLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {
    /**
     * These references are kept so onActivityResult can reach the home and project fragments
     * directly.
     */
    private HomeFragment homeFragment;
    private AlertsFragment alertsFragment;
    private ProjectFragment projectFragment;
    private MyFragment myFragment;
    private ControlScrollViewPager viewPager;//ViewPager
    private NavigationLinearLayout navigationBar;//底部导航
    private List<Fragment> fragments;//Fragment
    private PagerFragmentAdapter pagerAdapter;//Adater
    /**
     * Null until ColumnActivity returns a value, then passed back to ColumnActivity each time it
     * opens.
     */
    private String tagsId; // 频道(Column)标识

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        // Only a logged-in user is copied into AppConfig.userInfo; otherwise that field is left as
        // it is.
        if (UserManager.getInstance().isLoggedIn(this)) {
            AppConfig.userInfo = UserManager.getInstance().getUserInfo(this);
        }
        fragments = new ArrayList<>();
        // The adapter keeps this list, which initData fills later and then announces with
        // pagerAdapter.notifyDataSetChanged().
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), null, fragments);
        // 程序更新
        VersionUpdater.getInstance().checkUpdate(this, null);
        // 检查所有必要权限
        PermissionHelper.getInstance().requestAll(this, null);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // 设置左侧图标
        titleBarLeft.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_0041, 0, 0, 0);
    }

    @Override
    protected void initViews(Bundle saveInstance) {
        viewPager = findViewById(R.id.vp_main);
        // Swiping is turned off, so pages change only through the navigation listener below.
        viewPager.setScrollEnabled(false);
        navigationBar = findViewById(R.id.ll_navigation);
        // Item 0 is highlighted to match page 0, the home fragment, which the pager shows first.
        navigationBar.setSelectedItem(0);
        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void bindListeners(Bundle saveInstance) {
        navigationBar.setOnItemClickListener(new NavigationLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 根据position, 获取到对应的Fragment, 从而获取是否需要显示TitleBar
                Fragment fragment = fragments.get(position);
                if (fragment != null && fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    // 显示标题栏标识
                    setTitleBarVisible(baseFragment.needsTitleBar());
                }
                // 切换到对应页面
                viewPager.setCurrentItem(position, false);
            }
        });
    }

    // 初始化数据
    @Override
    protected void initData(Bundle saveInstance) {
        // 首页
        homeFragment = new HomeFragment();
        // 预警
        alertsFragment = new AlertsFragment();
        // 项目
        projectFragment = new ProjectFragment();
        // 我的
        myFragment = new MyFragment();

        // This insertion order sets each page's position, which must line up with the navigation
        // items.
        fragments.add(homeFragment);
        fragments.add(alertsFragment);
        fragments.add(projectFragment);
        fragments.add(myFragment);

        // The adapter already holds this list, so the notify is enough to show the four pages.
        pagerAdapter.notifyDataSetChanged();
        // With four pages and a limit of 4, every page stays within the limit, so none is
        // destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    // 单击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bar_left:
                Intent aeroliteIntent = new Intent(this, MyAeroliteActivity.class);
                startActivity(aeroliteIntent);
                break;
            case R.id.tv_bar_title:
                // 搜索
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.tv_bar_right:
                // 频道
                Intent intent = new Intent(this, ColumnActivity.class);
                intent.putExtra("tagsId", tagsId);
                // Request code 1 marks the ColumnActivity result in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    // 按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键时将程序移到后台
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // nonRoot is false, so the task moves to the back only when this activity is the root
            // of its task.
            moveTaskToBack(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 回调
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The returned tagsId is stored for the next ColumnActivity launch. HomeFragment's
                // page is set to 1 before loadNews runs with the new id.
                tagsId = data.getStringExtra("tagsId");
                if (homeFragment != null) {
                    homeFragment.page = 1;
                    homeFragment.loadNews(tagsId);
                }
            }
            // 显示隐藏项目界面
            else if (requestCode == 4376) {
                // Results with request code 4376 go on to ProjectFragment's own onActivityResult.
                projectFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
