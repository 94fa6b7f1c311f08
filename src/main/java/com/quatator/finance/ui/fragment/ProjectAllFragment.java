/*
 * Shows the full project page: a market-value header, a combined project list, and a ranking list
 * that switches between rising, falling and graded projects. initHost builds the facade and both
 * adapters, initView binds the adapters to their RecyclerViews, and initData starts
 * loadProjectInfo. A successful response is kept in projectInfo and drawn by showProjectInfo. The
 * three ranking tabs then read their lists from that stored object, so they do nothing until a
 * load has succeeded. The parent supplies the shared SmartRefreshLayout through setRefreshLayout,
 * and each finished request ends its refresh and load-more animations.
 */
package com.quatator.finance.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatator.finance.R;
import com.quatator.finance.adapter.ProjectAdapter;
import com.quatator.finance.adapter.RankingAdapter;
import com.quatator.finance.facade.ProductFacade;
import com.quatator.finance.bean.MyProjectInfo;
import com.quatator.finance.bean.ProjectInfo;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.activity.AllProjectActivity;
import com.quatator.finance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 全部项目Fragment
 */

public class ProjectAllFragment extends BaseFragment {

    /**
     * 项目列表
     */
    private RecyclerView projectList;

    /**
     * 项目排行列表
     */
    private RecyclerView rankingList;

    /**
     * 项目Adapter
     */
    private ProjectAdapter projectAdapter;

    /**
     * 项目排行Adapter
     */
    private RankingAdapter rankingAdapter;

    /**
     * 市值文本
     */
    private TextView marketValueText;

    /**
     * 涨跌文本
     */
    private TextView riseFallText;

    /**
     * 涨文本
     */
    private TextView roseText;

    /**
     * 跌文本
     */
    private TextView fallText;

    /**
     * 评分文本
     */
    private TextView scoreText;

    /**
     * 全部项目文本
     */
    private TextView allProjectText;

    /**
     * 刷新layout
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 项目presenter
     */
    private ProductFacade projectPresenter;

    /**
     * 项目列表
     */
    private List<ProjectInfo> projects;

    /**
     * 项目详情
     */
    private MyProjectInfo projectInfo;

    /**
     * Layout inflated for this page. The IDs looked up in initView must all exist in it, or
     * findViewById returns null and the later calls fail.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_all;
    }

    @Override
    protected void initHost() {
        super.initHost();

        // The same list instance is handed to ProjectAdapter here and refilled in place by
        // showProjectInfo, so clearing or adding to it changes what the adapter holds.
        projects = new ArrayList<>();
        projectPresenter = new ProductFacade(getContext());
        projectAdapter = new ProjectAdapter(getActivity(), projects);
        // The ranking adapter starts with no data; showProjectInfo and the tab clicks supply
        // up_list, down_list or gradeList later.
        rankingAdapter = new RankingAdapter(getContext(), null);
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
    protected void initView(View view, Bundle savedInstanceState) {
        marketValueText = view.findViewById(R.id.tv_market_value);
        riseFallText = view.findViewById(R.id.tv_rise_fall);

        roseText = view.findViewById(R.id.tv_rose);
        // The rise tab starts selected because showProjectInfo fills the ranking list with up_list
        // first.
        roseText.setSelected(true);

        fallText = view.findViewById(R.id.tv_fall);
        scoreText = view.findViewById(R.id.tv_score);
        allProjectText = view.findViewById(R.id.tv_all_project);
        projectList = view.findViewById(R.id.rv_project);
        rankingList = view.findViewById(R.id.rv_project_ranking);

        // Each RecyclerView gets its own LayoutManager instance; both lists scroll vertically and
        // are not reversed.
        LinearLayoutManager projectManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        projectList.setLayoutManager(projectManager);
        projectList.setAdapter(projectAdapter);

        LinearLayoutManager rankingManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rankingList.setLayoutManager(rankingManager);
        rankingList.setAdapter(rankingAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 请求项目数据
        loadProjectInfo();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // This fragment is the click listener for all four tabs, and onClick below tells them
        // apart by view id.
        roseText.setOnClickListener(this);
        fallText.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        allProjectText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_all_project: //全部项目
                Intent intent = new Intent(getActivity(), AllProjectActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_fall: // 跌
                // The three ranking tabs share one pattern: select one tab, clear the other two,
                // then swap the adapter's data and redraw. The null check makes a click before the
                // first successful load do nothing.
                if (projectInfo != null) {
                    roseText.setSelected(false);
                    fallText.setSelected(true);
                    scoreText.setSelected(false);

                    rankingAdapter.setProjects(projectInfo.down_list);
                    rankingAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.tv_rose: // 涨
                if (projectInfo != null) {
                    roseText.setSelected(true);
                    fallText.setSelected(false);
                    scoreText.setSelected(false);

                    rankingAdapter.setProjects(projectInfo.up_list);
                    rankingAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.tv_score: // 评分
                if (projectInfo != null) {
                    roseText.setSelected(false);
                    fallText.setSelected(false);
                    scoreText.setSelected(true);

                    rankingAdapter.setProjects(projectInfo.gradeList);
                    rankingAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * 请求项目数据
     */
    public void loadProjectInfo() {
        // projectPresenter is created in initHost. If a refresh arrives before that, the call is
        // skipped instead of failing on null.
        if (projectPresenter == null) {
            return;
        }

        // Always requests the first page; no paging state is kept here, and the parent disables
        // load-more.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");

        projectPresenter.load(params, new EmptyResultCallback<HttpResponse<MyProjectInfo>>() {
            @Override
            public void onSuccess(HttpResponse<MyProjectInfo> response) {
                super.onSuccess(response);

                // The response data is stored before drawing so the tab clicks can later switch
                // the ranking list from the same object.
                projectInfo = response.data;
                showProjectInfo(projectInfo);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // onBefore and onAfter bracket the request, so the loading indicator shown here is
                // hidden again in onAfter.
                showLoading();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideLoading();
                // refreshLayout is null until the parent calls setRefreshLayout, so a load started
                // before then only toggles the loading indicator.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(true);
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    /**
     * 显示项目详情
     *
     * @param projectAll 项目详情
     */
    public void showProjectInfo(MyProjectInfo projectAll) {
        if (projectAll == null) {
            return;
        }

        // The list is rebuilt from scratch on each load: recommended projects first, then ordinary
        // ones. For recommends [A, B] and projects [C] the result is [A, B, C], with A marked
        // project_type 1 and C marked project_type 2.
        projects.clear();
        // projectAll.projectAll is read without a check, so a response must carry that nested
        // object. The rise/fall value gets a percent sign appended; for example, downup 3.2 shows
        // as 3.2%.
        marketValueText.setText(projectAll.projectAll.totalValueAmount);
        riseFallText.setText(projectAll.projectAll.downup + "%");

        if (projectAll.recommends != null) {
            if (!projectAll.recommends.isEmpty()) {
                // Only the first element of each group is marked; the other elements keep whatever
                // project_type they arrived with.
                ProjectInfo info = projectAll.recommends.get(0);
                if (info != null) {
                    info.project_type = 1;
                }
            }
            projects.addAll(projectAll.recommends);
        }

        if (projectAll.projects != null) {
            if (!projectAll.projects.isEmpty()) {
                ProjectInfo info = projectAll.projects.get(0);
                if (info != null) {
                    info.project_type = 2;
                }
            }
            projects.addAll(projectAll.projects);
        }

        projectAdapter.setProjects(projects);
        projectAdapter.notifyDataSetChanged();

        // After a reload the ranking list shows up_list again, and the rise tab is selected to
        // match it.
        roseText.setSelected(true);
        fallText.setSelected(false);
        scoreText.setSelected(false);
        rankingAdapter.setProjects(projectAll.up_list);
        rankingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent is ignored before any extra is read.
        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) { // 返回OK
            // Only results for request code 4376 that report isRequestSuccess change the adapter's
            // followed flag. isFollowed falls back to false when that extra is absent.
            if (requestCode == 4376) {
                boolean isRequestSuccess = data.getBooleanExtra("isRequestSuccess", false);
                if (isRequestSuccess) {
                    boolean isFollowed = data.getBooleanExtra("isFollowed", false);
                    projectAdapter.setFollowed(isFollowed);
                }
            }
        }
    }

    /**
     * 刷新列表数据
     */
    public void refreshAdapters() {
        // This may be called before initHost has run, so a missing adapter is skipped.
        if (projectAdapter != null) {
            projectAdapter.notifyDataSetChanged();
        }
        if (rankingAdapter != null) {
            rankingAdapter.notifyDataSetChanged();
        }
    }
}
