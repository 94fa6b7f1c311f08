/*
 * Form screen holding name, phone, postcode and address fields and a submit view. initView looks
 * up the views, and bindListeners registers the fragment itself as the submit view's click
 * listener. onClick passes each click to the base class's onClick.
 */
package com.quatator.finance.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.ui.base.BaseFragment;

public class ShippingAddressFragment extends BaseFragment {
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText postcodeEdit;
    private EditText addressEdit;
    private TextView submitButton;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        nameEdit = view.findViewById(R.id.et_name);
        phoneEdit = view.findViewById(R.id.et_phone);
        postcodeEdit = view.findViewById(R.id.et_postcode);
        addressEdit = view.findViewById(R.id.et_address);
        submitButton = view.findViewById(R.id.tv_commit);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Requires initView to have run first, since submitButton is assigned there.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shipping_address;
    }
}
