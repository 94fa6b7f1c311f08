/*
 * Lets the user change their nickname. submitNickname checks the input and sends it with the
 * stored user id. On success it writes the name returned by the server into the cached user info,
 * returns it to the caller as the "nickname" extra with RESULT_OK, and closes the page.
 */
package com.quatator.finance.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.facade.ProfileFacade;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.ToastUtil;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 设置昵称
 */
public class NicknameFragment extends BaseFragment {

    private EditText nicknameInput;
    private TextView commitButton;
    private TextView pageTitleText;

    private ProfileFacade userApi;

    @Override protected int getLayoutId() {
        return R.layout.fragment_nickname;
    }

    @Override protected void initView(View view, Bundle savedInstanceState) {
        nicknameInput = view.findViewById(R.id.et_nickname);
        commitButton = view.findViewById(R.id.tv_commit);
        pageTitleText = view.findViewById(R.id.tv_page_title);

        pageTitleText.setText("修改昵称");
    }

    @Override protected void initData(Bundle savedInstanceState) {
        // submitNickname sends its request through this object.
        userApi = new ProfileFacade(getActivity());
    }

    @Override protected void bindListeners(Bundle savedInstanceState) {
        commitButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                submitNickname();
                break;
            default:
                break;
        }
    }

    /**
     * Empty input only shows a prompt, a single character is rejected, and two or more characters
     * are sent. The text is not trimmed, so two spaces pass the check.
     */
    public void submitNickname() {
        String nickname = nicknameInput.getText().toString();
        if (!TextUtils.isEmpty(nickname)) {
            if(nickname.length() < 2) {
                ToastUtil.showToast(getContext(), "昵称长度必须大于2个字符！");
                return;
            }

            Map<String, String> params = new HashMap<>();
            // The user id is read from UserManager at submit time, not from the arguments.
            params.put("userId", UserManager.getInstance().getUserId(getContext()));
            params.put("userName", nickname);
            userApi.modifyUserName(params, new EmptyResultCallback<HttpResponse<String>>() {
                @Override public void onSuccess(HttpResponse<String> response) {
                    super.onSuccess(response);
                    UserInfo userInfo = UserManager.getInstance().getUserInfo(getContext());
                    // The value stored is the server's response.data, not the typed text. When no
                    // cached user info exists, the name is not set and saveUserInfo is called with
                    // null.
                    if (userInfo != null) userInfo.name = response.data;
                    UserManager.getInstance().saveUserInfo(getContext(), userInfo);
                    ToastUtil.showToast(getContext(), "昵称修改成功！");
                    Intent intent = new Intent();
                    // The caller receives the server's name under "nickname".
                    intent.putExtra("nickname", response.data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override public void onFailed(int code, String message) {
                    super.onFailed(code, message);
                    // Failure shows a fixed message and leaves the page open, so the user can try
                    // again.
                    ToastUtil.showToast(getContext(), "昵称修改失败！");
                }

                @Override public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    showLoading();
                }

                @Override public void onAfter(int id) {
                    super.onAfter(id);
                    hideLoading();
                }
            });
        } else {
            ToastUtil.showToast(getContext(), "请填写昵称！");
        }
    }
}
