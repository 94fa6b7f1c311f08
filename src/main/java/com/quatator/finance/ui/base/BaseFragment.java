/*
 * Base for the app's fragments. onCreateView inflates getLayoutId, and onViewCreated then runs
 * initHost, initView, bindListeners and initData in that order, so hostActivity is set before any
 * view work. Visibility changes from ViewPager paging and from show/hide both arrive at
 * resetNavigationFlag. finish, setResult and the loading indicator forward to the host activity.
 */
package com.quatator.finance.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragment的基类: 布局 getLayoutId(), 之后依次 initHost, initView, bindListeners, initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected FragmentActivity hostActivity;//所在的Activity

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the container attaches the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHost();
        initView(view, savedInstanceState);
        bindListeners(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    // 子类先调用super.initHost()
    protected void initHost() {
        // Stays null until the first onViewCreated.
        hostActivity = getActivity();
    }

    protected void initView(View root, Bundle savedInstanceState) {
    }

    protected void bindListeners(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    // 是否显示标题栏
    public boolean needsTitleBar() {
        return true;
    }

    /**
     * 页面显示或隐藏时调用 (ViewPager切换页面, 或者 show/hide)
     *
     * @param visible 页面是否显示
     */
    public void resetNavigationFlag(boolean visible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager adapters may call this before the view exists, so overrides of
        // resetNavigationFlag must allow for that.
        resetNavigationFlag(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Inverted so that true means shown in both paths.
        resetNavigationFlag(!hidden);
    }

    protected void finish() {
        // getActivity() is null once the fragment is detached, so these two must run while it is
        // attached.
        getActivity().finish();
    }

    protected void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    public void showLoading() {
        // Does nothing when the host is not a BaseActivity, or when the fragment is detached,
        // since null fails instanceof.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
