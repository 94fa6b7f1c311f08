/*
 * Opens one editing form chosen by the serializable "modifyType" intent extra: nickname,
 * signature, account password or shipping address. initBaseComponents reads the type, and
 * initViews places the matching fragment in the fl_fragment container. With no extra, or any other
 * value, the container stays empty.
 */
package com.quatator.finance.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.enums.ModifyInfoType;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.ui.fragment.AccountPasswordFragment;
import com.quatator.finance.ui.fragment.NicknameFragment;
import com.quatator.finance.ui.fragment.ShippingAddressFragment;
import com.quatator.finance.ui.fragment.SignatureFragment;

public class ModifyInfoActivity extends BaseActivity {
    /**
     * Set once from the intent and read only by initViews.
     */
    private ModifyInfoType modifyType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void initBaseComponents() {
        super.initBaseComponents();
        // Stays null when the intent carries no such extra. initViews checks for that before
        // switching, because switching on a null enum throws.
        modifyType = (ModifyInfoType) getIntent().getSerializableExtra("modifyType");
    }

    @Override
    protected void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        this.titleBarMiddle.setVisibility(View.GONE);
        titleBarRight.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (modifyType != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (modifyType) {
                case NICKNAME:
                    fragmentTransaction.add(R.id.fl_fragment, new NicknameFragment());
                    // commitNow runs the transaction at once, so the fragment is attached before
                    // the rest of start-up continues.
                    fragmentTransaction.commitNow();
                    break;
                case SIGNATURE:
                    fragmentTransaction.add(R.id.fl_fragment, new SignatureFragment());
                    fragmentTransaction.commitNow();
                    break;
                case PASSWORD:
                    fragmentTransaction.add(R.id.fl_fragment, new AccountPasswordFragment());
                    fragmentTransaction.commitNow();
                    break;
                case SHIPPING_ADDRESS:
                    fragmentTransaction.add(R.id.fl_fragment, new ShippingAddressFragment());
                    fragmentTransaction.commitNow();
                    break;
            }
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
