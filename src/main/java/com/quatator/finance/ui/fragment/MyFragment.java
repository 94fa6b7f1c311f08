/*
 * Runs the profile page: a header with avatar, nickname, signature and two counters, plus menu
 * entries that open other screens. After setup, loadUserInfo fetches the profile through userApi
 * by user id and fills the header, or resets it for a guest. A guest who taps a view in
 * loginGatedViews is sent to the login screen instead. Results from login, settings and the
 * profile screens come back through onActivityResult, which either reloads the profile or patches
 * the header with the returned extras. The userInfo field is shared between the loader and the
 * share dialog, which takes its link from it.
 */
package com.quatator.finance.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.session.AppConfig;
import com.quatator.finance.facade.ChartFacade;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.dialog.share.ShareAppDialog;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.PrefsUtils;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.ui.activity.BrowsingHistoryActivity;
import com.quatator.finance.ui.activity.FeedbackActivity;
import com.quatator.finance.ui.activity.LoginRegistActivity;
import com.quatator.finance.ui.activity.MessageListActivity;
import com.quatator.finance.ui.activity.MyAeroliteActivity;
import com.quatator.finance.ui.activity.MyCollectionActivity;
import com.quatator.finance.ui.activity.PersonalHomeActivity;
import com.quatator.finance.ui.activity.PersonalInfoActivity;
import com.quatator.finance.ui.activity.SettingActivity;
import com.quatator.finance.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description ：我的
 */
public class MyFragment extends BaseFragment {

    /**
     * Last profile returned by the server, or null for a guest; showShareDialog reads it for the
     * personal share link.
     */
    private UserInfo userInfo;
    /**
     * These request codes are compile-time constants because onActivityResult uses them as switch
     * case labels; each value must stay distinct so that every result reaches the right case.
     */
    private final int requestCodeSetting = 0x1111;
    private final int requestCodeLogin = 0x1112;
    private final int requestCodePersonalInfo = 0x1113;
    private final int requestCodePersonalHome = 0x1114;
    private ImageView headImage;
    private TextView nicknameText;
    private TextView signatureText;
    private TextView gravitationText;
    private TextView aeroliteText;
    private TextView homeText;
    private TextView collectionText;
    private TextView feedbackText;
    private TextView recommendText;
    private TextView settingText;

    /**
     * Views a guest may not open; initView fills this list and isLoginGated checks it on every
     * click.
     */
    private List<View> loginGatedViews;
    private ChartFacade userApi;
    private LinearLayout userLayout;
    private LinearLayout aeroliteLayout;
    private TextView historyText;
    private TextView messageText;
    private TextView evaluationText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initHost() {
        super.initHost();
        // initView adds to this list, so the list must be created here before views are bound.
        loginGatedViews = new ArrayList<>();
        userApi = new ChartFacade(getActivity());

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        userLayout = view.findViewById(R.id.ll_user);
        aeroliteLayout = view.findViewById(R.id.ll_aerolite);
        headImage = view.findViewById(R.id.iv_head);
        nicknameText = view.findViewById(R.id.tv_nickname);
        signatureText = view.findViewById(R.id.tv_signature);
        gravitationText = view.findViewById(R.id.tv_gravitation);
        aeroliteText = view.findViewById(R.id.tv_aerolite);
        homeText = view.findViewById(R.id.tv_home);
        collectionText = view.findViewById(R.id.tv_collection);
        feedbackText = view.findViewById(R.id.tv_feedback);
        recommendText = view.findViewById(R.id.tv_recommend);
        settingText = view.findViewById(R.id.tv_setting);
        historyText = view.findViewById(R.id.tv_history);
        messageText = view.findViewById(R.id.tv_message);
        evaluationText = view.findViewById(R.id.tv_evaluation);
        evaluationText.setVisibility(View.GONE);
        // Only these four entries need a login; settings, feedback, history, messages and sharing
        // stay open to guests.
        loginGatedViews.add(userLayout);
        loginGatedViews.add(aeroliteLayout);
        loginGatedViews.add(homeText);
        loginGatedViews.add(collectionText);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // onActivityResult triggers the same load when it calls initData(null).
        loadUserInfo();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Every listener is this fragment, so all taps land in onClick and are routed there by
        // view id.
        aeroliteLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        homeText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        historyText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        evaluationText.setOnClickListener(this);
        recommendText.setOnClickListener(this);
    }

    @Override
    public boolean needsTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A guest who taps a gated view gets the login screen under requestCodeLogin, and the tap
        // is dropped. After a successful login the header reloads, but the tapped screen is not
        // opened.
        if (!UserManager.getInstance().isLoggedIn(getContext())) {
            if (isLoginGated(v)) {
                startActivityForResult(new Intent(getContext(), LoginRegistActivity.class), requestCodeLogin);
                return;
            }
        }

        switch (v.getId()) {
            case R.id.tv_setting:
                // Settings, personal info and personal home are started for a result so that a
                // logout or a profile edit can update this page.
                startActivityForResult(new Intent(getContext(), SettingActivity.class), requestCodeSetting);
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.ll_user:
                startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), requestCodePersonalInfo);
                break;
            case R.id.ll_aerolite:
                startActivity(new Intent(getActivity(), MyAeroliteActivity.class));
                break;
            case R.id.tv_home:
                startActivityForResult(new Intent(getActivity(), PersonalHomeActivity.class), requestCodePersonalHome);
                break;
            case R.id.tv_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.tv_history:
                startActivity(new Intent(getActivity(), BrowsingHistoryActivity.class));
                break;
            case R.id.tv_message:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.tv_recommend:
                showShareDialog();
                break;
        }
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // A null or empty id means nobody is signed in; the request is sent only when there is an
        // id, carried as the single field userId.
        String userId = UserManager.getInstance().getUserId(getActivity());
        if (!TextUtils.isEmpty(userId)) {
            Map<String, String> data = new HashMap<>();
            data.put("userId", userId);
            userApi.load(data, new EmptyResultCallback<HttpResponse<UserInfo>>() {
                @Override
                public void onSuccess(HttpResponse<UserInfo> response) {
                    super.onSuccess(response);
                    // If the server returns no data, userInfo becomes null and showUserInfo does
                    // nothing, so the header keeps its earlier text.
                    userInfo = response.data;
                    showUserInfo(userInfo);

                    // 保存用户信息
                    if (userInfo != null) {
                        UserManager.getInstance().saveUserInfo(MyFragment.this.getContext(), response.data);
                    }
                }
            });
        } else {
            // Logged out: the previous user's profile (and its share link) is dropped too.
            userInfo = null;
            nicknameText.setText(null);
            signatureText.setText(null);
            gravitationText.setText(null);
            aeroliteText.setText(null);
            headImage.setImageResource(R.mipmap.iv_unuser);
        }
    }

    // 展示用户数据
    private void showUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // Counters go through String.valueOf, so a gravitational value of 12 appears as "12";
            // an empty name shows the fixed signed-in label instead.
            gravitationText.setText(String.valueOf(userInfo.gravitational));
            aeroliteText.setText(String.valueOf(userInfo.currency));
            nicknameText.setText(TextUtils.isEmpty(userInfo.name) ? "已登录" : userInfo.name);
            signatureText.setText(userInfo.sign);
            // The avatar comes from AppConfig.userInfo rather than the loaded userInfo, so it
            // reflects whatever that holder has at this moment.
            ImageLoader.loadImageWithTransform(getContext(), AppConfig.userInfo.avatar, headImage,
                    R.mipmap.iv_unuser, R.mipmap.iv_unuser);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no intent or are not RESULT_OK are ignored, so a screen that finishes
        // without setting data causes no refresh.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case requestCodeSetting:
                if (data.getBooleanExtra("isLogout", false)) {
                    // With an empty user id, loadUserInfo clears the header back to the guest
                    // avatar; with an id, it fetches the profile again.
                    initData(null);
                }
                break;
            case requestCodeLogin:
                // Login success is read from PrefsUtils here, while loadUserInfo reads the user id
                // from UserManager.
                if (PrefsUtils.isLoggedIn(getActivity())) {
                    initData(null);
                }
                break;
            case requestCodePersonalInfo:
            case requestCodePersonalHome:
                // Each returned extra patches only its own view and only when non-empty; a blank
                // nickname, for example, keeps the old one. The userInfo field is not updated, so
                // the share link does not change.
                String avatar = data.getStringExtra("avatar");
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader.loadImageWithTransform(getContext(),
                            avatar, headImage, R.mipmap.iv_unuser, R.mipmap.iv_unuser);
                }
                String nickname = data.getStringExtra("nickname");
                if (!TextUtils.isEmpty(nickname)) {
                    nicknameText.setText(nickname);
                }
                String signature = data.getStringExtra("signature");
                if (!TextUtils.isEmpty(signature)) {
                    signatureText.setText(signature);
                }
                break;
        }
    }

    public boolean isLoginGated(View view) {
        // Matches the exact view objects collected in initView, and returns false before the list
        // exists.
        return loginGatedViews != null && loginGatedViews.contains(view);
    }

    public void showShareDialog() {
        ShareAppDialog dialog = new ShareAppDialog();
        // Uses the user's own share link when a profile is loaded and the link is non-empty,
        // otherwise the app's default link from resources; the title and description always come
        // from resource strings.
        dialog.shareUrl = (userInfo != null && !TextUtils.isEmpty(userInfo.share))
                ? userInfo.share : getString(R.string.share_app_url);
        dialog.shareTitle = getString(R.string.share_app_title);
        dialog.shareDesc = getString(R.string.share_app_desc);
        dialog.showDialog(getActivity(), "shareApp");
    }

}
