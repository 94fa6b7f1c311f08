/*
 * Shows one tag's name, its first character as a badge, and two tabs of related news and projects.
 * initBaseComponents reads the tag "id" extra and builds the two fragments and the pager adapter,
 * and initViews attaches the pager to the tab bar. initData posts the request, and bindTagDetails
 * fills the header and hands each list to its fragment. The back text closes the screen.
 */
package com.quatator.finance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.PagerFragmentAdapter;
import com.quatator.finance.facade.RateFacade;
import com.quatator.finance.bean.TagsDetailsInfo;
import com.quatator.finance.util.TabLayoutUtil;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.fragment.NewsListFragment;
import com.quatator.finance.ui.fragment.ProjectListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class NewsTagsActivity extends BaseActivity {
    private TextView tagFirstCharText, tagNameText, backText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Titles and fragments are added in the same order, so title i labels fragment i: news first,
     * projects second.
     */
    private List<String> tabTitles;
    private NewsListFragment newsFragment;
    private ProjectListFragment projectFragment;
    private RateFacade tagsService;
    private String tagId;
    private PagerFragmentAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_tags;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        Intent intent = getIntent();
        tagId = intent.getStringExtra("id");
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitles.add("新闻");
        tabTitles.add("项目");
        newsFragment = new NewsListFragment();
        projectFragment = new ProjectListFragment();
        fragments.add(newsFragment);
        fragments.add(projectFragment);
        // The adapter gets a new String array built from the titles, so later changes to tabTitles
        // do not reach that array.
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), tabTitles.toArray(new String[tabTitles.size()]), fragments);
        tagsService = new RateFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagFirstCharText = findViewById(R.id.tv_tags_first_char);
        tagNameText = findViewById(R.id.tv_tags_name);
        backText = findViewById(R.id.tv_tags_back);
        tabLayout = findViewById(R.id.tl_news_tags);
        viewPager = findViewById(R.id.vp_tags);
        viewPager.setAdapter(pagerAdapter);
        // The second argument lets the tabs rebuild themselves when the adapter's data set
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Asked once the pager is attached and has made both pages, which the answer fills.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadTagDetails();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted so the margins are applied after the tabs are laid out. Because it runs in
        // onStart, the margins are reapplied each time the screen starts.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtil.setTabMargins(tabLayout, 50, 50);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_tags_back:
                finish();
                break;
        }
    }

    private void loadTagDetails() {
        Map<String, String> map = new HashMap<>();
        // The tag id from the intent is the only parameter; the answer carries the tag info and
        // both lists.
        map.put("id", tagId);
        tagsService.load(map, new EmptyResultCallback<HttpResponse<TagsDetailsInfo>>() {
            @Override
            public void onSuccess(HttpResponse<TagsDetailsInfo> response) {
                bindTagDetails(response.data);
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

    public void bindTagDetails(TagsDetailsInfo tagsDetailsInfo) {
        String name = tagsDetailsInfo.tagInfo.name;
        // Takes the first character for the badge; for example, "Energy" gives "E". An empty or
        // null name gives an empty badge instead of reaching substring.
        String firstChar = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
        tagNameText.setText(name);
        tagFirstCharText.setText(firstChar);
        // Both fragments must already exist; this holds because initBaseComponents builds them and
        // the request runs later.
        newsFragment.setNews(tagsDetailsInfo.newsList);
        projectFragment.setProjects(tagsDetailsInfo.projectList);
    }
}
