/*
 * Phone sign-in screen that reuses one set of views for three layouts: LOGIN, REGIST and
 * SETTING_PASSWORD. switchLayout changes their labels, visibility, input types and key listeners.
 * The layoutType field records which layout is showing, and onClick branches on it. initViews
 * applies LOGIN, but initData at once switches to REGIST, relabels it as login and hides the link
 * for switching layouts, so the screen opens as an SMS-code login. The send button calls
 * sendVerifyCode, which starts the countdown on success. The next-step button checks the phone and
 * code and calls loginWithCode, which saves the user, returns RESULT_OK with "isLogin" and closes.
 */
package com.quatator.finance.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatator.finance.R;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.facade.TradeFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.input.PasswordKeyListener;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.user.CodeCountdown;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.AppUtils;
import com.quatator.finance.util.DeviceUtils;
import com.quatator.finance.util.Logger;
import com.quatator.finance.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 登录注册
 */
public class LoginRegistActivity extends BaseActivity {
    private TextView countryCodeText,//国家编号（locationCode）
            codeLabel,//密码（psaaword）、验证码（Verification code）、确定密码（Confirm password）
            sendCodeText,//发送验证码 （Sending Code）
            nextStepButton,//下一步 (Next Step)
            forgotPasswordText,//忘记密码（Forgot the password）
            switchWayText;//登录方式、注册方式(login way)
    private ImageView eyeToggle;//显示和隐藏输入密码
    private String loginTitle;//登录标题
    private String nextStepLabel;//下一步 标签
    /**
     * In SETTING_PASSWORD these fields change roles: phoneInput takes the new password and
     * codeInput its confirmation.
     */
    private EditText phoneInput, codeInput;//手机号、密码、验证码、确定密码
    private LinearLayout agreementLayout;//用户协议
    /**
     * Created on the first successful send, reused for later sends, and stopped in onDestroy if it
     * exists.
     */
    private CodeCountdown verifyCodeTimer;//验证码计时器
    private TradeFacade accountService;//账户操作的统一入口
    /**
     * Every assignment goes through switchLayout(layoutType = ...), so this field always matches
     * the layout on screen.
     */
    private LayoutType layoutType;//登录 注册 确定密码布局类型
    /**
     * A compile-time constant, so it can serve as a switch case label in onActivityResult; it ties
     * the AgreementActivity launch to its result.
     */
    private final int agreementRequestCode = 0x1111;//协议Activity
    /**
     * Passed to DigitsKeyListener so the phone and code fields accept digits only in LOGIN and
     * REGIST.
     */
    private final String digitChars = "0123456789";//允许输入的数字

    /**
     * 登录、注册、确定密码
     */
    public enum LayoutType {
        /**
         * Selects which of the three layouts switchLayout applies and how onClick treats the
         * next-step, send-code and switch-way buttons.
         */
        LOGIN, REGIST, SETTING_PASSWORD;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_regist;
    }

    @Override
    public int getSoftInputMode() {
        // ADJUST_PAN moves the window so the focused field stays visible above the keyboard, and
        // STATE_HIDDEN keeps the keyboard closed when the screen opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }

    @Override
    public int getStatusBarColor() {
        // 沉浸的状态栏
        return Color.TRANSPARENT;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        loginTitle = getString(R.string.login);
        nextStepLabel = getString(R.string.next_step);
        // The facade used for both sendSmsCode and login.
        accountService = new TradeFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // 隐藏某些标题栏项目
        titleBarExtraView.setVisibility(View.INVISIBLE);
        titleBarTitle.setVisibility(View.INVISIBLE);
        titleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle saveInstance) {
        // This title is only the first value; switchLayout and then initData overwrite pageTitle
        // before the screen settles.
        setTitle(getString(R.string.password_login), Color.WHITE, Color.TRANSPARENT);// 第一次默认显示的是登录页面
        getContentView(this).setBackgroundResource(R.mipmap.sign_bg);

        forgotPasswordText = findViewById(R.id.tv_forgot_password);
        agreementLayout = findViewById(R.id.ll_agreement);
        countryCodeText = findViewById(R.id.tv_word_crown);
        sendCodeText = findViewById(R.id.tv_send_code);
        nextStepButton = findViewById(R.id.tv_next_step);
        codeLabel = findViewById(R.id.tv_text_code);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        eyeToggle = findViewById(R.id.tv_eye);
        switchWayText = findViewById(R.id.tv_way);
        // 布局切换
        switchLayout(layoutType = LayoutType.LOGIN);
    }

    @Override
    protected void bindListeners(Bundle saveInstance) {
        forgotPasswordText.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        eyeToggle.setOnClickListener(this);
        switchWayText.setOnClickListener(this);
    }

    // 初始化数据
    @SuppressLint("SetTextI18n")
    @Override
    protected void initData(Bundle saveInstance) {
        // 默认是注册页面
        switchLayout(layoutType = LayoutType.REGIST);
        nextStepButton.setText(getString(R.string.login));
        pageTitle.setText(getString(R.string.login));
        forgotPasswordText.setVisibility(View.GONE);
        agreementLayout.setVisibility(View.GONE);
        switchWayText.setVisibility(View.GONE);
        sendCodeText.setVisibility(View.VISIBLE);
    }

    // 单击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once before the switch; in SETTING_PASSWORD this text is a password rather than a
        // phone number.
        String phoneStr = phoneInput.getText().toString();
        switch (v.getId()) {
            case R.id.ll_agreement:// 用户协议
                Intent agreementIntent = new Intent(this, AgreementActivity.class);
                // The "forRegist" extra goes to AgreementActivity, and its result returns with
                // agreementRequestCode.
                agreementIntent.putExtra("forRegist", true);
                startActivityForResult(agreementIntent, agreementRequestCode);
                break;
            case R.id.tv_eye:// 是否显示密码
                // switchLayout leaves eyeToggle selected with the text visible, so the first tap
                // deselects it and masks codeInput, and the next tap shows it again.
                v.setSelected(!v.isSelected());
                setPasswordVisible(codeInput, v.isSelected());
                break;
            case R.id.tv_next_step:
                // Only the REGIST layout acts on this button; in LOGIN and SETTING_PASSWORD a tap
                // does nothing.
                switch (layoutType) {
                    case REGIST:
                        // checkPhone shows its own toast on failure, so only the empty-code case
                        // needs a message here.
                        if (checkPhone(phoneStr)) {
                            String codeStr = codeInput.getText().toString();
                            if (TextUtils.isEmpty(codeStr)) {
                                ToastUtil.showToast(this, "请输入验证码！");
                            } else {
                                loginWithCode(phoneStr, codeStr);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_send_code:
                // In SETTING_PASSWORD this view carries the eye drawable and toggles the
                // visibility of phoneInput, which then holds the password; in the other layouts it
                // requests an SMS code.
                if (layoutType == LayoutType.SETTING_PASSWORD) {
                    v.setSelected(!v.isSelected());
                    setPasswordVisible(phoneInput, v.isSelected());
                } else {
                    if (checkPhone(phoneStr)) {
                        sendVerifyCode(phoneStr);
                    }
                }
                break;
            case R.id.tv_way:
                // Only flips between LOGIN and REGIST; SETTING_PASSWORD is ignored, and
                // switchWayText is hidden in that layout anyway.
                switch (layoutType) {
                    case LOGIN://密码登录
                        switchLayout(layoutType = LayoutType.REGIST);
                        break;
                    case REGIST://验证码登录
                        switchLayout(layoutType = LayoutType.LOGIN);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // 发送验证码
    private void sendVerifyCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // The only parameter is the phone number, under the key "mobile".
        Map<String, String> params = new java.util.HashMap<>();
        params.put("mobile", phone);
        accountService.sendSmsCode(params, new EmptyResultCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse result) {
                Logger.log("SendCode--", JSON.toJSONString(result));
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button ready for another try.
                startCodeCountdown();
                ToastUtil.showToast(LoginRegistActivity.this.getBaseContext(), "验证码获取成功！");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Logger.log("SendCode--", message);
                // The server's message is shown as is.
                ToastUtil.showToast(LoginRegistActivity.this.getBaseContext(), message);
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

    /**
     * 验证码登录
     *
     * @param phone       手机号
     * @param verifyCode：验证码
     */
    public void loginWithCode(String phone, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", verifyCode);
        // Platform is the fixed string "2", the same value FeedbackActivity sends.
        params.put("platform", 2 + "");
        // The device id comes from DeviceUtils.getImei with the application context.
        params.put("deviceId", DeviceUtils.getImei(getApplicationContext()));
        accountService.login(params, new EmptyResultCallback<HttpResponse<UserInfo>>() {

            @Override
            public void onSuccess(HttpResponse<UserInfo> result) {
                ToastUtil.showToast(LoginRegistActivity.this.getBaseContext(), getString(R.string.login_successfully));
                // The user data is saved before the result is set and the screen closes, so the
                // caller can read the saved user as soon as it gets "isLogin".
                UserManager.getInstance().saveUserInfo(LoginRegistActivity.this.getApplicationContext(), result.data);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("isLogin", true);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                ToastUtil.showToast(LoginRegistActivity.this.getBaseContext(), message);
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

    // 开始验证码倒计时
    public void startCodeCountdown() {
        // 开始计时
        if (verifyCodeTimer == null) {
            // Lazy creation. stopCountdown is called before startCountdown on every successful
            // send, so a repeat send reuses the same timer on sendCodeText.
            verifyCodeTimer = new CodeCountdown();
        }
        verifyCodeTimer.stopCountdown();
        verifyCodeTimer.startCountdown(sendCodeText);
    }

    // 电话号码验证
    private boolean checkPhone(String phone) {
        // An empty number and a number rejected by AppUtils.isPhoneNumber get different toasts;
        // the method returns true only when both checks pass.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号！");
            return false;
        } else if (!AppUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(this, "手机号输入不正确！");
            return false;
        }
        return true;
    }

    // 密码显示或隐藏
    public void setPasswordVisible(EditText passwordInput, boolean visible) {
        if (passwordInput == null) {
            return;
        }
        // setInputType replaces the whole input type, so each call decides alone whether
        // characters show or are masked.
        if (visible) {
            // Both branches combine the text class with their password variation.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    // 设置编辑文本最大长度
    public void setMaxLength(EditText inputText, int maxLength) {
        if (inputText != null) {
            // Replaces every existing filter with a single length filter, so 11 stops input at the
            // eleventh character.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            inputText.setFilters(filters);
        }
    }

    // 切换布局
    @SuppressLint({"SetTextI18n"})
    private void switchLayout(LayoutType type) {
        // The cases do not reset the same views. Only LOGIN clears the text, and LOGIN sets no
        // length limit, so limits set by REGIST (11 and 6) stay in place after switching back to
        // LOGIN.
        switch (type) {
            case LOGIN:
                pageTitle.setText(getString(R.string.password_login));// 标题
                countryCodeText.setText("+86");// 国家码
                switchWayText.setText(getString(R.string.login_regist));// 登录方式
                nextStepButton.setText(R.string.login);// 登录按钮
                codeLabel.setText(getString(R.string.password));// 密码(检验码)
                countryCodeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sign_xiala, 0);// 国家码旁边的图标
                sendCodeText.setVisibility(View.GONE);// 发送验证码和计时
                forgotPasswordText.setVisibility(View.VISIBLE);// 忘记密码
                agreementLayout.setVisibility(View.GONE);// 服务协议
                eyeToggle.setVisibility(View.VISIBLE);// 隐藏密码
                switchWayText.setVisibility(View.VISIBLE);// 登录方式
                // 密码显示或隐藏
                setPasswordVisible(phoneInput, true);
                setPasswordVisible(codeInput, true);
                sendCodeText.setSelected(true);
                eyeToggle.setSelected(true);
                codeInput.setHint(getString(R.string.input_password));// 访提示语(请输入)
                // 输入框只能输入数字
                phoneInput.setKeyListener(DigitsKeyListener.getInstance(digitChars));
                codeInput.setKeyListener(DigitsKeyListener.getInstance(digitChars));
                // 清空
                phoneInput.setText(null);
                codeInput.setText(null);
                break;
            case REGIST:
                pageTitle.setText(getString(R.string.login_regist));
                countryCodeText.setText("+86");
                // Restores the send-code label on the view that SETTING_PASSWORD empties.
                sendCodeText.setText(getString(R.string.send_code));
                codeInput.setHint(getString(R.string.input_code));// 提示请输入验证码
                nextStepButton.setText(R.string.next_step);// 下一步按钮
                codeLabel.setText(getString(R.string.verification_code));// 验证码标签
                switchWayText.setText(getString(R.string.login_regist));// 密码登录或验证码登录
                countryCodeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sign_xiala, 0);// 国家码旁边的图标
                sendCodeText.setVisibility(View.VISIBLE);// 控制验证码的显示
                forgotPasswordText.setVisibility(View.GONE);// 忘记密码
                eyeToggle.setVisibility(View.GONE);
                agreementLayout.setVisibility(View.VISIBLE);// 协议
                switchWayText.setVisibility(View.VISIBLE);// 登录方式
                // 密码显示,隐藏默认
                setPasswordVisible(phoneInput, true);
                setPasswordVisible(codeInput, true);
                sendCodeText.setSelected(true);
                eyeToggle.setSelected(true);
                // 输入长度设置
                setMaxLength(phoneInput, 11);
                setMaxLength(codeInput, 6);
                // 验证码输入框只能输入数字
                phoneInput.setKeyListener(DigitsKeyListener.getInstance(digitChars));
                codeInput.setKeyListener(DigitsKeyListener.getInstance(digitChars));
                break;
            case SETTING_PASSWORD:
                pageTitle.setText(getString(R.string.settting_password));
                // In this layout the country code view only shows a label, and its dropdown icon
                // is removed below.
                countryCodeText.setText(getString(R.string.settting_password));
                codeLabel.setText(getString(R.string.sure_password));
                nextStepButton.setText(getString(R.string.regist));// 注册
                // The text is emptied and the eye drawable set, so this view works as the
                // visibility toggle handled in onClick.
                sendCodeText.setText(null);
                phoneInput.setHint(getString(R.string.password_format));// 密码格式
                codeInput.setHint(getString(R.string.pleas_sure_password));// 请确认密码
                countryCodeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);// 清除国家码旁边的图标
                sendCodeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_password_eye, 0);// 设置显示密码图标
                sendCodeText.setVisibility(View.VISIBLE);// 控制验证码的显示
                agreementLayout.setVisibility(View.GONE);// 协议
                forgotPasswordText.setVisibility(View.GONE);// 忘记密码
                eyeToggle.setVisibility(View.VISIBLE);
                switchWayText.setVisibility(View.GONE);// 登录方式
                // 密码显示, 隐藏默认
                setPasswordVisible(phoneInput, true);
                setPasswordVisible(codeInput, true);
                sendCodeText.setSelected(true);
                eyeToggle.setSelected(true);
                // Both password fields allow up to 16 characters, and PasswordKeyListener replaces
                // the digits-only listeners set by the other layouts.
                setMaxLength(phoneInput, 16);// 密码长度设置
                setMaxLength(codeInput, 16);
                phoneInput.setKeyListener(new PasswordKeyListener());
                codeInput.setKeyListener(new PasswordKeyListener());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 回调
        if (data != null && resultCode == RESULT_OK) {
            boolean isAgreedProtocal;
            switch (requestCode) {
                case agreementRequestCode:
                    // The flag is false when AgreementActivity does not send "isAgreed".
                    isAgreedProtocal = data.getBooleanExtra("isAgreed", false);
                    break;
                default:
                    break;
            }
        }
    }

    // 销毁时
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was sent successfully, hence the null check.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.stopCountdown();
        }
    }
}
