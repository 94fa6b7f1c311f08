/*
 * Displays a vertical list of projects handed in by a parent and makes no requests itself.
 * initHost creates the adapter over an empty list and initView binds it. setProjects replaces the
 * data, and refreshAdapter redraws what is already there.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quatator.finance.R;
import com.quatator.finance.adapter.ProjectAdapter;
import com.quatator.finance.bean.ProjectInfo;
import com.quatator.finance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表Fragment
 */

public class ProjectListFragment extends BaseFragment {

    /**
     * 列表view
     */
    private RecyclerView projectList;

    /**
     * 列表Adapter
     */
    private ProjectAdapter projectAdapter;

    /**
     * 项目集合
     */
    private List<ProjectInfo> projects;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_list;
    }

    @Override
    protected void initHost() {
        super.initHost();

        // The adapter starts with an empty list, so the view shows no rows until setProjects is
        // called.
        projects = new ArrayList<>();
        projectAdapter = new ProjectAdapter(getActivity(), projects);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        projectList = view.findViewById(R.id.rv_project);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        projectList.setLayoutManager(manager);
        projectList.setAdapter(projectAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    /**
     * 显示列表数据
     *
     * @param projects 项目列表
     */
    public void setProjects(List<ProjectInfo> projects) {
        // This requires initHost to have run, because projectAdapter is dereferenced without a
        // null check.
        projectAdapter.setProjects(projects);
        // The whole list is redrawn, not individual rows.
        projectAdapter.notifyDataSetChanged();
    }

    /**
     * 通知刷新列表数据
     */
    public void refreshAdapter() {
        // This may be called before initHost has run, so a missing adapter is skipped.
        if (projectAdapter != null) {
            projectAdapter.notifyDataSetChanged();
        }
    }
}
