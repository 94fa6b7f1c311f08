/*
 * Shows the signed-in user's followed projects by hosting a ProjectListFragment and feeding it the
 * result of loadFollowedProjects. initHost creates the child and the facade, initView attaches the
 * child, and initData or the parent's refresh calls loadFocusProjects. isUserVisible, kept up to
 * date by setUserVisibleHint, decides whether a signed-out load opens the login screen.
 */
package com.quatator.finance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatator.finance.R;
import com.quatator.finance.facade.ProductFacade;
import com.quatator.finance.bean.MyProjectInfo;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.activity.LoginRegistActivity;
import com.quatator.finance.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 项目关注Fragment
 */

public class ProjectFocusFragment extends BaseFragment {

    /**
     * 列表Fragment
     */
    private ProjectListFragment listFragment;

    /**
     * presenter
     */
    private ProductFacade focusPresenter;

    /**
     * 刷新layout
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 当前是否可见
     */
    private boolean isUserVisible;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_focus;
    }

    @Override
    protected void initHost() {
        super.initHost();
        listFragment = new ProjectListFragment();
        focusPresenter = new ProductFacade(getActivity());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // commitNow runs the transaction synchronously, so the child is already added when this
        // method returns rather than on a later pass of the main thread.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_fragment_focus, listFragment)
                .commitNow();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadFocusProjects();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    /**
     * 设置刷新layout
     *
     * @param refreshLayout 刷新layout
     */
    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        isUserVisible = visible;
    }

    /**
     * 请求关注的项目数据
     */
    public void loadFocusProjects() {
        // focusPresenter is created in initHost, so a call before then returns without sending any
        // request.
        if (focusPresenter == null) {
            return;
        }

        // 是否登录
        if (!UserManager.getInstance().isLoggedIn(getContext())) {
            // A signed-out user is sent to login only while this page is visible; a load in the
            // background just stops. The refresh is finished either way, so the spinner does not
            // keep running.
            if (isUserVisible) {
                Intent loginIntent = new Intent(getContext(), LoginRegistActivity.class);
                startActivity(loginIntent);
            }
            refreshLayout.finishRefresh(true);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUserId(getContext()));

        focusPresenter.loadFollowedProjects(params, new EmptyResultCallback<HttpResponse<MyProjectInfo>>() {
            @Override
            public void onSuccess(HttpResponse<MyProjectInfo> response) {
                super.onSuccess(response);

                MyProjectInfo focusInfo = response.data;
                // Only the list field of the response is used; the child replaces its adapter data
                // with it and redraws.
                listFragment.setProjects(focusInfo.list);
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
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(true);
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    /**
     * 通知列表刷新数据
     */
    public void refreshList() {
        // Redraws the child's rows without a new request, for example when the parent sees a
        // changed display preference. It is skipped before initHost has created the child.
        if (listFragment != null) {
            listFragment.refreshAdapter();
        }
    }
}
