/*
 * Shows one project's details: names, a description, a numeric grade with a star rating, and three
 * lists for founders, overview entries and history. The adapters start empty in initHost and are
 * bound in initView. Nothing is loaded here; the screen fills only when another component calls
 * showDetails.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.CourseAdapter;
import com.quatator.finance.adapter.FounderAdapter;
import com.quatator.finance.adapter.ProjectDetailsAdapter;
import com.quatator.finance.bean.ProjectDetailsInfo;
import com.quatator.finance.ui.base.BaseFragment;

/**
 * 项目简介Fragment
 */

public class ProjectIntroductionFragment extends BaseFragment {

    /**
     * 名称文本
     */
    private TextView nameText;

    /**
     * 概述
     */
    private RecyclerView overviewList;

    /**
     * 创始人
     */
    private RecyclerView founderList;

    /**
     * 发展历程
     */
    private RecyclerView courseList;

    /**
     * 评分星级
     */
    private RatingBar ratingBar;

    /**
     * 描述
     */
    private TextView descText;

    /**
     * 评分文本
     */
    private TextView gradeText;

    /**
     * 英文名称文本
     */
    private TextView enNameText;

    /**
     * 短名称文本
     */
    private TextView shortNameText;

    /**
     * 概述Adapter
     */
    private ProjectDetailsAdapter overviewAdapter;

    /**
     * 创始人Adapter
     */
    private FounderAdapter founderAdapter;

    /**
     * 发展历程Adapter
     */
    private CourseAdapter courseAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_introduction;
    }

    @Override
    protected void initHost() {
        super.initHost();

        // All three adapters start with null data, so the lists stay empty until showDetails
        // supplies content.
        overviewAdapter = new ProjectDetailsAdapter(getContext(), null);
        founderAdapter = new FounderAdapter(getContext(), null);
        courseAdapter = new CourseAdapter(getContext(), null);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        nameText = view.findViewById(R.id.tv_name);
        descText = view.findViewById(R.id.tv_desc);
        gradeText = view.findViewById(R.id.tv_grade);
        ratingBar = view.findViewById(R.id.rb_star);
        enNameText = view.findViewById(R.id.tv_en_name);
        shortNameText = view.findViewById(R.id.tv_short_name);

        founderList = view.findViewById(R.id.rv_founder);
        overviewList = view.findViewById(R.id.rv_overview);
        courseList = view.findViewById(R.id.rv_course);

        // Founders scroll horizontally, while the overview and history lists scroll vertically.
        LinearLayoutManager founderManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager overviewManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager courseManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        founderList.setLayoutManager(founderManager);
        overviewList.setLayoutManager(overviewManager);
        courseList.setLayoutManager(courseManager);

        founderList.setAdapter(founderAdapter);
        overviewList.setAdapter(overviewAdapter);
        courseList.setAdapter(courseAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    /**
     * 显示项目详情
     *
     * @param details 项目详情
     */
    public void showDetails(ProjectDetailsInfo details) {
        // A null argument leaves everything as it was. The views are used without checks, so this
        // must run after initView.
        if (details == null) {
            return;
        }

        // The bar only displays a value and steps in tenths over five stars. Multiplying by 1.0f
        // makes the arithmetic floating point, and the grade is then scaled from ten to five:
        // grade 7 gives 7 / 10 * 5 = 3.5 stars, and grade 10 gives 5.
        ratingBar.setIsIndicator(true);
        ratingBar.setMax(10);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.1f);
        ratingBar.setRating(details.grade * 1.0f / 10 * 5);

        nameText.setText(details.name);
        enNameText.setText(details.en_name);
        descText.setText(details.grade_comment);

        shortNameText.setText(details.short_name);
        // The grade text shows the raw number, e.g. 7, while the stars show it scaled to 3.5.
        gradeText.setText(String.valueOf(details.grade));

        // Each adapter's data is replaced, and then its whole list is redrawn.
        founderAdapter.setFounders(details.founder);
        founderAdapter.notifyDataSetChanged();

        overviewAdapter.setDetails(details.detail);
        overviewAdapter.notifyDataSetChanged();

        courseAdapter.setCourses(details.history);
        courseAdapter.notifyDataSetChanged();
    }
}
