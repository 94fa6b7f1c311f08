/*
 * Collects a feedback category, free text and a contact, checks them, and posts them with device
 * details. initViews tags the four category tabs "1" to "4", and initData puts them in tagViews
 * with the function tab chosen by default. onClick sends tab clicks to TabSelector and the confirm
 * button through validateInput, then submitFeedback. submitFeedback reads the chosen tag through
 * getSelectedType and shows a loading indicator while the request runs. Only a successful response
 * shows a thank-you toast and closes the screen.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.facade.FeedbackFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.user.TabSelector;
import com.quatator.finance.util.DeviceUtils;
import com.quatator.finance.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 问题反馈(Online feedback)
 */
public class FeedbackActivity extends BaseActivity {
    private TextView functionTab, experienceTab, contentProposalTab, otherTab, sureButton;
    private EditText feedbackInput, contactInput;
    /**
     * The four category tabs, in order; getSelectedType scans this list, so a tab left out of it
     * can never be sent as the type.
     */
    private List<View> tagViews;
    private FeedbackFacade feedbackService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        feedbackService = new FeedbackFacade(this);
        // Created empty here and filled in initData, so it must exist before initData adds to it.
        tagViews = new ArrayList<>();
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // 隐藏某些标题栏项目
        titleBarExtraView.setVisibility(View.INVISIBLE);
        // The right title bar item is hidden, while the title and left item stay as the base
        // activity sets them.
        titleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle saveInstance) {
        setTitle("意见反馈", 0);
        functionTab = findViewById(R.id.tv_function);
        experienceTab = findViewById(R.id.tv_experience);
        contentProposalTab = findViewById(R.id.tv_content_proposal);
        otherTab = findViewById(R.id.tv_other);
        // 设置标识
        functionTab.setTag("1");
        experienceTab.setTag("2");
        contentProposalTab.setTag("3");
        otherTab.setTag("4");
        sureButton = findViewById(R.id.tv_sure);
        feedbackInput = findViewById(R.id.et_feedback);
        contactInput = findViewById(R.id.et_contact);
    }

    @Override
    protected void bindListeners(Bundle saveInstance) {
        functionTab.setOnClickListener(this);
        experienceTab.setOnClickListener(this);
        contentProposalTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle saveInstance) {
        // 设置默认
        tagViews.add(functionTab);
        tagViews.add(experienceTab);
        tagViews.add(contentProposalTab);
        tagViews.add(otherTab);
        // TabSelector is given the whole group and the function tab, which makes "1" the type sent
        // if the user never taps another tab.
        TabSelector.select(tagViews, functionTab);
    }

    // 单击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // All four tab cases make the same call, passing the clicked view as the new choice
            // within tagViews.
            case R.id.tv_content_proposal:
                TabSelector.select(tagViews, v);
                break;
            case R.id.tv_experience:
                TabSelector.select(tagViews, v);
                break;
            case R.id.tv_function:
                TabSelector.select(tagViews, v);
                break;
            case R.id.tv_other:
                TabSelector.select(tagViews, v);
                break;
            case R.id.tv_sure:
                if (validateInput()) {
                    // Only the space character is removed, and it is removed everywhere rather
                    // than trimmed, so "a b c" is sent as "abc"; tabs and newlines are kept.
                    String content = feedbackInput.getText().toString().replace(" ", "");
                    String contact = contactInput.getText().toString().replace(" ", "");
                    submitFeedback(content, contact);
                }
                break;
            default:
                break;
        }
    }

    // 输入验证
    public boolean validateInput() {
        // The text is trimmed for the empty check, but the minimum length counts only non-space
        // characters: "hello world" has 10 and passes, "hi there" has 7 and fails.
        String feedbackStr = feedbackInput.getText().toString().trim();
        if (TextUtils.isEmpty(feedbackStr)) {
            ToastUtil.showToast(this, "请输入反馈内容！");
            return false;
        } else if (feedbackStr.replace(" ", "").length() < 10) {
            ToastUtil.showToast(this, "输入反馈内容过少！");
            return false;
        }

        // The contact follows the same pattern with a minimum of 6 non-space characters, and each
        // failure shows its own toast and stops at the first problem.
        String contactStr = contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(contactStr)) {
            ToastUtil.showToast(this, "请输入联系方式！");
            return false;
        } else if (contactStr.replace(" ", "").length() < 6) {
            ToastUtil.showToast(this, "请输入正确的联系方式！");
            return false;
        }
        return true;
    }

    // 意见反馈
    public void submitFeedback(String content, String contact) {
        // Coming from onClick, contact already has at least 6 characters, so this return only
        // matters when the method is called directly.
        if (TextUtils.isEmpty(contact)) {
            return;
        }
        // 设备信息
        String systemInfo = DeviceUtils.getBrand() + "-" + DeviceUtils.getModel() + "-" + DeviceUtils.getOsVersion();
        if (!TextUtils.isEmpty(systemInfo)) {
            systemInfo = systemInfo.replace("null", "");
        }

        Map<String, String> params = new HashMap<>();
        // May be null if no tab is selected.
        params.put("type", getSelectedType());
        params.put("platform", "2");
        params.put("content", content);
        params.put("contact", contact);
        params.put("system", systemInfo);
        // onBefore shows the loading indicator and onAfter hides it, so the indicator covers the
        // whole request.
        feedbackService.submit(params, new EmptyResultCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse result) {
                super.onSuccess(result);
                ToastUtil.showToast(FeedbackActivity.this, "反馈成功，感谢您的支持！");
                // Only the success path closes the screen, so the entered text stays for another
                // try after a failure.
                finish();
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

    // 获取所选类型
    public String getSelectedType() {
        // Returns the tag of the first selected tab in list order, or null when tagViews is null
        // or nothing is selected; the String cast holds because initViews sets String tags.
        String type = null;
        if (tagViews != null) {
            for (int index = 0; index < tagViews.size(); index++) {
                View view = tagViews.get(index);
                if (view.isSelected()) {
                    type = (String) view.getTag();
                    break;
                }
            }
        }
        return type;
    }
}
