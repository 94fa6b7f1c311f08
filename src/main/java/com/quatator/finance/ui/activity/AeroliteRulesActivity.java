/*
 * Displays the rules text. initBaseComponents creates an AgreementFacade, initViews finds the text
 * view, and initData requests the rules with an empty parameter map, then puts the returned
 * content into that view.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.bean.AeroliteRulesInfo;
import com.quatator.finance.facade.AgreementFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.ui.base.BaseActivity;

import java.util.HashMap;

public class AeroliteRulesActivity extends BaseActivity {

    private AgreementFacade rulesApi;

    private TextView contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aerolite_rules;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        // Must exist before initData calls loadRules.
        rulesApi = new AgreementFacade(this);
    }

    @Override
    protected void hideTitleBarItems(View root, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        // GONE rather than INVISIBLE also frees the space the title and right item would take.
        titleBarTitle.setVisibility(View.GONE);
        titleBarRight.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("陨石规则", 0);
        contentView = findViewById(R.id.tv_text);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRules();
    }

    public void loadRules() {
        HashMap<String, String> params = new HashMap<>();
        rulesApi.load(params, new EmptyResultCallback<HttpResponse<AeroliteRulesInfo>>() {
            @Override
            public void onSuccess(HttpResponse<AeroliteRulesInfo> response) {
                super.onSuccess(response);
                // Only success is handled here; other outcomes go to the base EmptyResultCallback,
                // and the text view keeps its layout text.
                contentView.setText(response.data.content);
            }
        });
    }
}
