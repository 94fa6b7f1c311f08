/*
 * Lets the user choose column tags from a four-column grid and returns the choice to the caller.
 * Tag ids passed in as a comma-separated "tagsId" extra are split once at startup and used to
 * pre-mark matching tags when the list arrives from the service. On the finish button,
 * confirmSelection joins the ids of every tag whose isSelect flag is set into a comma-separated
 * string and returns it under the same "tagsId" key with RESULT_OK.
 */
package com.quatator.finance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.adapter.ColumnTagsAdapter;
import com.quatator.finance.facade.ResetFacade;
import com.quatator.finance.bean.ColumnInfo;
import com.quatator.finance.bean.TagsInfo;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目 TAG 列表
 *
 */
public class ColumnActivity extends BaseActivity {
    private RecyclerView columnRecycler;
    private ColumnTagsAdapter columnAdapter;
    private TextView finishView;

    private ResetFacade columnService;

    private ColumnInfo columnInfo;

    /**
     * 需要选中的 ID
     */
    private String selectedTagIds;

    /**
     * 需要选中的 ID 数组
     */
    private String[] selectedIds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_column;
    }


    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        columnService = new ResetFacade(this);
        columnAdapter = new ColumnTagsAdapter(this, null);
        selectedTagIds = getIntent().getStringExtra("tagsId");
        if(!TextUtils.isEmpty(selectedTagIds)){
            // Example: "3,7" splits into "3" and "7"; with a missing or empty extra selectedIds
            // stays null and nothing is pre-marked.
            selectedIds = selectedTagIds.split(",");
        }
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("栏目", 0);
        columnRecycler = findViewById(R.id.rv_column);
        finishView = findViewById(R.id.tv_finish);
        // Four spans, laid out vertically.
        StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        columnRecycler.setLayoutManager(layoutManager);
        columnRecycler.setAdapter(columnAdapter);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        finishView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
      loadColumns();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_finish:
              confirmSelection();
              break;
        }
    }

    /**
     * 加载栏目列表
     *
     */
    public void loadColumns() {
        // 封装参数
        Map<String, String> params = new HashMap<>();
        // Requests the column list with a limit of 10.
        params.put("limit", "10");
        columnService.load(params, new EmptyResultCallback<HttpResponse<ColumnInfo>>() {
            @Override
            public void onSuccess(HttpResponse<ColumnInfo> response) {
                super.onSuccess(response);
                columnInfo = response.data;
                // A null result or a null tag list reaches the adapter as null.
                List<TagsInfo> columnList = columnInfo != null ? columnInfo.news_tag : null;
                if(selectedIds != null && columnInfo != null && columnList != null){
                    for(int i=0;i<selectedIds.length;i++){
                        String selectedId = selectedIds[i];
                        for(int j=0;j<columnList.size();j++){
                            // Ids compare as strings, so numeric id 7 becomes "7" and matches a
                            // requested "7"; requested ids with no matching tag are ignored.
                            String tagsId = ""+columnList.get(j).id;
                            if(TextUtils.equals(tagsId,selectedId)){
                                columnList.get(j).isSelect = true;
                            }
                        }
                    }
                }
                columnAdapter.setTags(columnList);
                columnAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 点击确定按钮
     *
     */
    public void confirmSelection(){
        // If no tag is selected, the ids come back empty, clearing the selection.
        int i = 0;
        // When the list never loaded, selectedTagIds still holds the incoming extra, so the caller
        // gets back what it sent.
        if(columnInfo != null){
            selectedTagIds = "";
            List<TagsInfo> columns = columnInfo.news_tag;
            List<TagsInfo> selectedTags = new ArrayList<>();
            if(columns != null && columns.size() > 0){
                for(int j=0;j<columns.size();j++){
                    TagsInfo tag = columns.get(j);
                    if(tag.isSelect){
                        selectedTags.add(tag);
                    }
                }
            }
            // Joins with commas and no trailing separator, e.g. selected ids 2, 5 and 9 give
            // "2,5,9".
            for(;i<selectedTags.size();i++){
                if(i == 0){
                    selectedTagIds = ""+selectedTags.get(i).id;
                }else{
                    selectedTagIds = selectedTagIds + "," + selectedTags.get(i).id;
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("tagsId",selectedTagIds);
        // The result is RESULT_OK in every case, including when the list never loaded.
        setResult(RESULT_OK,intent);
        finish();
    }
}
