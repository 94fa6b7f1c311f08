/*
 * Shows a paged list of projects, ten per request, that the user can sort by market value, price
 * or score and narrow with a filter tag. The value, price and score tabs keep their sort state as
 * a SortType view tag, and getSortCode turns the selected tab's text and tag into the numeric sort
 * code sent with each loadProjects request. Every new sort or filter resets page to 1 and clears
 * the shared projects list before reloading; pull-to-refresh does the same, while load-more just
 * asks for the next page. Filter tags are fetched silently at start and again, with a progress
 * indicator, if the filter tab is tapped while none are held.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quatator.finance.R;
import com.quatator.finance.adapter.ProjectAdapter;
import com.quatator.finance.facade.ProductFacade;
import com.quatator.finance.bean.AllProjectInfo;
import com.quatator.finance.bean.FilterTagsInfo;
import com.quatator.finance.bean.ProjectInfo;
import com.quatator.finance.dialog.ProjectFilterDialog;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class AllProjectActivity extends BaseActivity {

    /**
     * 项目适配器
     */
    private ProjectAdapter projectAdapter;

    /**
     * 滑动布局
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 项目RecyclerView
     */
    private RecyclerView projectRecycler;

    /**
     * 价值文本
     */
    private TextView valueTab;

    /**
     * 价格文本
     */
    private TextView priceTab;

    /**
     *  评分
     */
    private TextView scoreTab;

    /**
     * 筛选点击文本
     */
    private TextView filterTab;

    /**
     * The switch in getSortCode matches the tab's on-screen text against these labels, so they
     * must stay identical to the layout text of the tabs or every sort falls back to code 1.
     */
    private final String valueLabel = "市值";

    /**
     * These labels must stay final with literal initializers, because only compile-time constants
     * are allowed as switch case labels in getSortCode.
     */
    private final String priceLabel = "价格";

    private final String scoreLabel = "评分";

    private final String filterLabel = "筛选";

    /**
     * 项目显示数据存储容器
     */
    private List<ProjectInfo> projects;

    /**
     * 项目服务
     */
    private ProductFacade projectService;

    /**
     * 筛选标签存储容器
     */
    private List<FilterTagsInfo> filterTags;

    /**
     * 分页功能
     */
    private int page = 1;

    /**
     * 文本排序
     */
    private List<TextView> sortTabs;

    /**
     *
     * ID
     */
    private String tagId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_project;
    }
    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        // Both lists are created here because initViews fills sortTabs and the adapter is built
        // over projects; later loads add to and clear this same list object rather than replacing
        // it.
        sortTabs = new ArrayList<>();
        projects = new ArrayList<>();
        projectAdapter = new ProjectAdapter(this, projects);
        projectService  = new ProductFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarRight.setVisibility(View.GONE);
        titleBarMiddle.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        projectRecycler = findViewById(R.id.rv_all_project);
        refreshLayout = findViewById(R.id.refreshLayout);
        valueTab = findViewById(R.id.tv_value);
        priceTab = findViewById(R.id.tv_price);
        scoreTab = findViewById(R.id.tv_score);
        filterTab = findViewById(R.id.tv_filter);
        sortTabs.add(valueTab);
        sortTabs.add(priceTab);
        sortTabs.add(scoreTab);
        sortTabs.add(filterTab);
        // Marks the value tab selected with a DESC tag and the price and score tabs with NO, so
        // the first request sends sort code 1 and toggleSortTab finds a tag on every sort tab.
        selectSortTab(valueTab);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        projectRecycler.setLayoutManager(linearLayoutManager);
        projectRecycler.setHasFixedSize(true);
        projectRecycler.setAdapter(projectAdapter);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        valueTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);
        scoreTab.setOnClickListener(this);
        // The filter tab opens the dialog; the other three re-sort the list.
        filterTab.setOnClickListener(this);
        // 分页
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the current sort and tagId and appends the page that the last
                // successful load advanced page to.
                loadProjects(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 with an empty list but keeps the chosen sort and
                // filter tag.
                page = 1;
                projects.clear();
                loadProjects(false);

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list loads with a progress indicator; filter tags load without one, so a later tap
        // on the filter tab can open the dialog without another request.
        loadProjects(true);
        loadFilterTags(false);
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_value:
                // toggleSortTab has already reset page and cleared projects, so this load starts a
                // fresh list in the new order.
                toggleSortTab(valueTab);
                loadProjects(true);
                break;
            case R.id.tv_price:
                toggleSortTab(priceTab);
                loadProjects(true);
                break;
            case R.id.tv_score:
                toggleSortTab(scoreTab);
                loadProjects(true);
                break;
            case R.id.tv_filter:
                showFilterDialog();
                break;
        }
    }

    /**
     * 过滤内容
     */
    private void showFilterDialog() {
        // With tags held the dialog opens at once; otherwise loadFilterTags(true) fetches them
        // with a progress indicator and its onSuccess calls back into this method.
        if (filterTags != null && filterTags.size() > 0) {
            ProjectFilterDialog filterDialog = new ProjectFilterDialog();
            filterDialog.setOnFilterListener(new ProjectFilterDialog.OnFilterListener() {
                @Override
                public void onFilterSelected(String id) {
                    // A picked tag starts a new list from page 1, and the tag stays in tagId for
                    // every later sort, refresh and load-more.
                    page = 1;
                    projects.clear();
                    tagId = id;
                    loadProjects(true);
                }
            });
            filterDialog.setFilterTags(filterTags);
            filterDialog.showDialog(this, "filter");
        } else {
            loadFilterTags(true);
        }
    }

    /**
     * 选择排序按钮
     *
     * @param selected TextView
     */

    public void selectSortTab( TextView selected) {
        if (sortTabs != null) {
            for (TextView button : sortTabs) {
                // The filter tab carries no sort state, so it is never tagged or marked selected
                // here.
                if (button == filterTab) {
                    continue;
                }
                if (button == selected) {
                    button.setSelected(true);
                    button.setTag(SortType.DESC);
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_0038, 0);
                } else {
                    button.setSelected(false);
                    button.setTag(SortType.NO);
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_0040, 0);
                }
            }
        }
    }

    /**
     * 切换排序选择
     *
     *  @param selected TextView
     */
    public void toggleSortTab(TextView selected) {
        // Does nothing for a tab without a tag, so selectSortTab must have tagged the tabs first.
        if (sortTabs != null && selected != null && selected.getTag() != null) {
            page = 1;
            projects.clear();
            SortType type = (SortType) selected.getTag();
            // A tap cycles a tab between DESC and ASC; a tab at NO starts at DESC. Example: the
            // price tab at NO goes to DESC (code 3), a second tap gives ASC (code 4), a third DESC
            // again.
            switch (type) {
                case NO:
                    selected.setTag(SortType.DESC);
                    selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_0038, 0);
                    break;
                case DESC:
                    selected.setTag(SortType.ASC);
                    selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_0039, 0);
                    break;
                case ASC:
                    selected.setTag(SortType.DESC);
                    selected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_0038, 0);
                    break;
            }
            // Every other sort tab drops back to unselected with a NO tag and the neutral icon, so
            // only one tab is selected at a time.
            for(TextView button : sortTabs) {
                if (button == filterTab) {
                    continue;
                }
                button.setSelected(button == selected);
                if (button != selected) {
                    button.setTag(SortType.NO);
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_0040, 0);
                }
            }
        }
    }

    /**
     * 获取排序方式
     * @return int
     */
    private int getSortCode() {
        // Returns the code of the first selected tab by its text and direction: value DESC 1, ASC
        // 2, price DESC 3, ASC 4, score DESC 5, ASC 6. With no selected tab, no tag, or text
        // matching no label, it falls back to 1.
        if (sortTabs != null) {
            for (TextView button : sortTabs) {
                if (button.isSelected()) {
                    SortType type = (SortType) button.getTag();
                    if (type != null) {
                        String tab = button.getText().toString();
                        switch (tab) {
                            case valueLabel: // 市值
                                if (type == SortType.DESC) {
                                    return 1;
                                } else if (type == SortType.ASC){
                                    return 2;
                                }
                                break;

                            case priceLabel: // 价格
                                if (type == SortType.DESC) {
                                    return 3;
                                } else if (type == SortType.ASC){
                                    return 4;
                                }
                                break;

                            case scoreLabel: // 评分
                                if (type == SortType.DESC) {
                                    return 5;
                                } else if (type == SortType.ASC){
                                    return 6;
                                }
                                break;
                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * 筛选内容
     *
     * @param showProgress 显示进度条
     */
    public void loadFilterTags(final boolean showProgress) {
        // Sends no parameters; on success the list is kept for showFilterDialog to reuse.
        projectService.loadFilterTags(null, new EmptyResultCallback<HttpResponse<List<FilterTagsInfo>>>() {

            @Override
            public void onSuccess(HttpResponse<List<FilterTagsInfo>> response) {
                super.onSuccess(response);
                // The response list replaces any earlier tags and may be null; with none, no
                // dialog opens and nothing is asked again.
                filterTags = response.data;
                if (showProgress && filterTags != null && filterTags.size() > 0) {
                    showFilterDialog();
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The indicator is requested only when the call came from a filter-tab tap.
                showLoadingIfNeeded(showProgress);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                hideLoading();
            }
        });
    }

    /**
     * 项目加载
     *
     * @param showProgress 显示进度条
     */
    public void loadProjects(final boolean showProgress) {
    // 分装参数

    Map<String, String> params = new HashMap<>();

    // Each request asks for 10 projects of the 1-based page; page only moves forward in onSuccess,
    // so after a failed request the next load-more asks for the same page again.
    params.put("limit", "10");

    params.put("page", String.valueOf(page));

    params.put("sort", String.valueOf(getSortCode()));

    // tagId is null until a filter tag is picked, so the first requests put a null value under
    // this key.
    params.put("tagId", tagId);

    projectService.loadList(params,new EmptyResultCallback<HttpResponse<AllProjectInfo>>() {

        @Override
        public void onSuccess(HttpResponse<AllProjectInfo> response) {
                super.onSuccess(response);
                // Advancing before onProjectsLoaded keeps page naming the next page to fetch.
                // Example: the first load sends page 1, then page becomes 2 for the next
                // load-more.
                page++;
                onProjectsLoaded(response.data);
            }

        @Override
        public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showLoadingIfNeeded(showProgress);
            }

        @Override
        public void onAfter(int id) {
                super.onAfter(id);
                // The request may come from pull-to-refresh or load-more, so both indicators are
                // ended whichever one started it.
                if (refreshLayout != null) {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
              }
                hideLoading();
            }

        });
    }


    /**
     * @param model 项目信息
     */
    public void onProjectsLoaded(AllProjectInfo model) {
        // A null result adds nothing and leaves the load-more setting as it was.
        if (model == null) {return;}
            projects.addAll(model.list);
            projectAdapter.setProjects(projects);
            projectAdapter.notifyDataSetChanged();
            // Load-more stays on while the server total exceeds what is held. Example: total 25
            // after two pages of 10 leaves 5, so it stays on; after the third page 25 - 25 = 0
            // turns it off.
            if(model.total - projects.size() > 0){
                refreshLayout.setEnableLoadMore(true);
            }else{
                refreshLayout.setEnableLoadMore(false);
            }

    }

    /**
     * Stored as each sort tab's view tag and read back in toggleSortTab and getSortCode.
     */
    private enum SortType {
        DESC,  // 降序
        ASC,  // 升序
        NO,    // 未排序
    }

}
