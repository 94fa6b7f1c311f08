/*
 * Shows the user agreement fetched through AgreementInfoFacade, setting its content and the page
 * title from the response. When opened with forRegist true, an agree button appears once the
 * content text is set, because a text watcher on the content view reveals it. Otherwise the button
 * stays hidden.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.AgreementInfo;
import com.quatator.finance.listener.SimpleTextWatcher;
import com.quatator.finance.facade.AgreementInfoFacade;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.ui.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

    private TextView contentView;
    private TextView agreeView;

    private AgreementInfoFacade agreementApi;

    /**
     * From the "forRegist" extra, default false; only the text watcher reads it.
     */
    private boolean forRegist;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        forRegist = getIntent().getBooleanExtra("forRegist", false);
        agreementApi = new AgreementInfoFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View root, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarTitle.setVisibility(View.INVISIBLE);
        titleBarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("用户协议", 0);
        contentView = findViewById(R.id.tv_content);
        agreeView = findViewById(R.id.tv_agreed);
        // Hidden until content arrives, whatever forRegist says.
        agreeView.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        agreeView.setOnClickListener(this);
        // TextView.setText notifies its watchers, so this fires when loadAgreement's result is
        // set. It must be attached before that result arrives, or the button keeps its initial
        // hidden state.
        contentView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (forRegist) {
                    agreeView.setVisibility(View.VISIBLE);
                } else {
                    agreeView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAgreement();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_agreed:
                break;
        }
    }

    public void loadAgreement() {
        agreementApi.load(new ResultCallback<HttpResponse<AgreementInfo>>() {
            @Override
            public void onSuccess(HttpResponse<AgreementInfo> response) {
                contentView.setText(response.data.content);
                // pageTitle is inherited from the base class; the server's title is written into
                // it after the content.
                pageTitle.setText(response.data.title);
            }

            // Failures and exceptions are ignored, so the content stays empty and the agree button
            // hidden.
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Exception e, int code) {

            }
        });
    }
}
