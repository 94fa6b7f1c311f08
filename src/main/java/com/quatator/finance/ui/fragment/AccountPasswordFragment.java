/*
 * Lets the user change their password. The layout's three password fields are checked on the
 * device, and only when every check passes are the old and new passwords sent through
 * ProfileFacade.modifyPassword. initView binds the views, initData creates the facade, and
 * bindListeners attaches the commit click and the key listeners. A tap on the commit view reaches
 * onClick, which calls submitPasswordChange, which in turn calls validateInputs. Every outcome is
 * reported to the user through a toast.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.facade.ProfileFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.input.PasswordKeyListener;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class AccountPasswordFragment extends BaseFragment {

    private TextView titleView;
    private TextView commitView;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;

    private ProfileFacade accountApi;

    @Override
    protected int getLayoutId ()
    {
        return R.layout.fragment_account_password;
    }

    @Override
    protected void initView (View rootView, Bundle savedInstanceState)
    {
        titleView = rootView.findViewById(R.id.tv_page_title);
        commitView = rootView.findViewById(R.id.tv_commit);
        repeatPasswordInput = rootView.findViewById(R.id.et_repeat_password);
        newPasswordInput = rootView.findViewById(R.id.et_new_password);
        oldPasswordInput = rootView.findViewById(R.id.et_old_password);
    }

    @Override
    protected void initData (Bundle savedInstanceState)
    {
        titleView.setText("修改密码");
        // Must exist before the first submit, because submitPasswordChange calls modifyPassword on
        // it with no null check.
        accountApi = new ProfileFacade(getActivity());
    }

    @Override
    protected void bindListeners (Bundle savedInstanceState)
    {
        commitView.setOnClickListener(this);
        // Only the new and repeated fields get PasswordKeyListener; the old-password field keeps
        // the input handling set by the layout.
        newPasswordInput.setKeyListener(new PasswordKeyListener());
        repeatPasswordInput.setKeyListener(new PasswordKeyListener());
    }

    @Override
    public void onClick (View view)
    {
        super.onClick(view);

        // Only the commit view is handled here; any other id is left to the base class, which has
        // already seen the click.
        switch (view.getId())
        {
            case R.id.tv_commit:
                submitPasswordChange();
                break;
        }
    }

    /**
     * 验证密码修改数据
     */
    public boolean validateInputs ()
    {
        // The checks run in a fixed order and stop at the first failure, each showing one toast
        // and returning false; reaching the end means every check passed, so this flag is still
        // true.
        boolean isValidate = true;

        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String repeatPassword = repeatPasswordInput.getText().toString();

        if (TextUtils.isEmpty(oldPassword))
        {
            ToastUtil.showToast(getContext(), "请输入原密码！");
            return false;
        }

        if (TextUtils.isEmpty(newPassword))
        {
            ToastUtil.showToast(getContext(), "请输入新密码！");
            return false;
        }

        // The length check counts characters of the new password: 5 fails, 6 and 16 pass, 17
        // fails. It runs before the repeat checks, so a wrong length is reported before a
        // mismatch.
        if (newPassword.length() < 6 || newPassword.length() > 16)
        {
            ToastUtil.showToast(getContext(), "密码长度必须是6-16位！");
            return false;
        }

        if (TextUtils.isEmpty(repeatPassword))
        {
            ToastUtil.showToast(getContext(), "请再次输入新密码！");
            return false;
        }

        // TextUtils.equals compares the text, so identical entries in the two fields pass even
        // though they are separate String objects.
        if (!TextUtils.equals(repeatPassword, newPassword))
        {
            ToastUtil.showToast(getContext(), "密码两次输入不相同！");
            return false;
        }

        return isValidate;
    }

    /**
     * 提交修改密码的请求
     */
    public void submitPasswordChange ()
    {
        // Nothing is sent when validation fails; the toast from validateInputs is then the only
        // feedback.
        if (validateInputs())
        {
            Map<String, String> params = new HashMap<>();
            // Only the old and new values go into the request; the repeated entry serves just the
            // local match check.
            params.put("oldPwd", oldPasswordInput.getText().toString());
            params.put("newPwd", newPasswordInput.getText().toString());

            accountApi.modifyPassword(params, new EmptyResultCallback<HttpResponse>()
            {
                @Override
                public void onSuccess (HttpResponse httpResponse)
                {
                    super.onSuccess(httpResponse);
                    // The fields are not cleared on success or on failure, so the same input can
                    // be submitted again.
                    ToastUtil.showToast(getContext(), "密码修改成功！");
                }

                @Override
                public void onFailed (int code, String message)
                {
                    super.onFailed(code, message);
                    // Failure shows a fixed message; the server's code and message go only to the
                    // base callback.
                    ToastUtil.showToast(getContext(), "密码修改失败！");
                }

                @Override
                public void onBefore (Request request, int id)
                {
                    super.onBefore(request, id);

                    // The loading indicator is shown in onBefore and hidden in onAfter, so each
                    // request gets one show and one hide.
                    showLoading();
                }

                @Override
                public void onAfter (int id)
                {
                    super.onAfter(id);

                    hideLoading();
                }
            });
        }
    }
}
