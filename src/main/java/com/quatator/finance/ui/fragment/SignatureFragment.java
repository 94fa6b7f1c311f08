/*
 * Lets the user edit a personal signature and submit it. A click on the commit view calls
 * submitSignature, which sends non-empty text as the newSign parameter through
 * ProfileFacade.modifySign. The callback shows loading around the request. On success it stores
 * the server's returned value in the cached UserInfo, hands that value back as the signature
 * result extra and finishes the screen. Empty text or a failed request only shows a toast.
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
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.facade.ProfileFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class SignatureFragment extends BaseFragment {
    private ProfileFacade signatureApi;
    private EditText signatureEdit;
    private TextView commitView, titleView;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        signatureEdit = view.findViewById(R.id.et_signature);
        titleView = view.findViewById(R.id.tv_page_title);
        commitView = view.findViewById(R.id.tv_commit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // submitSignature uses this facade, so it must be set before the first commit click.
        signatureApi = new ProfileFacade(getActivity());

        titleView.setText("个性签名");
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        commitView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signature;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.tv_commit :
                submitSignature();
                break;
        }
    }

    public void submitSignature() {
        String newSign = signatureEdit.getText().toString();
        // TextUtils.isEmpty only rejects null or zero-length text, so whitespace-only text is sent
        // as is.
        if (!TextUtils.isEmpty(newSign)) {
            Map<String, String> params = new HashMap<>();
            params.put("newSign", newSign);
            signatureApi.modifySign(params, new EmptyResultCallback<HttpResponse<String>>() {
                @Override
                public void onSuccess(HttpResponse<String> response) {
                    super.onSuccess(response);

                    // The cached profile gets response.data, the server's value, not the text
                    // typed in the field. When getUserInfo returns null, nothing is set and that
                    // null is what saveUserInfo receives.
                    UserInfo userInfo = UserManager.getInstance().getUserInfo(SignatureFragment.this.getContext());
                    if (userInfo != null) {
                        userInfo.sign = response.data;
                    }
                    UserManager.getInstance().saveUserInfo(SignatureFragment.this.getContext(), userInfo);

                    ToastUtil.showToast(SignatureFragment.this.getContext(), "个性签名修改成功！");

                    Intent intent = new Intent();
                    // The result carries response.data under the signature key with RESULT_OK, set
                    // through the base class's setResult.
                    intent.putExtra("signature", response.data);
                    SignatureFragment.this.setResult(Activity.RESULT_OK, intent);

                    // 点击之后直接finish页面
                    SignatureFragment.this.finish();
                }

                @Override
                public void onFailed(int code, String message) {
                    // On failure the screen stays open and the field keeps its text, so the user
                    // can submit again.
                    super.onFailed(code, message);
                    ToastUtil.showToast(SignatureFragment.this.getContext(), "个性签名修改失败！");
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The loading indicator shown here is hidden again in onAfter.
                    SignatureFragment.this.showLoading();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    SignatureFragment.this.hideLoading();
                }
            });
        } else {
            ToastUtil.showToast(getContext(), "请填写个性签名内容！");
        }
    }
}
