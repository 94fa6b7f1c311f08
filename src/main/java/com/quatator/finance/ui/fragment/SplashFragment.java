/*
 * Splash screen that waits out a two-second countdown, then opens MainActivity and calls finish.
 * The countdown view is configured and kept hidden in initView, and its listener is attached in
 * bindListeners. onResume restarts the countdown, so each return to this screen begins a full
 * countdown again.
 */
package com.quatator.finance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quatator.finance.R;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.base.BaseFragment;
import com.quatator.finance.view.CountDownCircleView;

public class SplashFragment extends BaseFragment {

    private CountDownCircleView countDownView;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        countDownView = view.findViewById(R.id.tv_timer);
        countDownView.setPaintColor(R.color.yellow_fdd054);
        // With 2, the listener gets onTick(2) at once, onTick(1) a second later, and onFinish
        // about two seconds after start.
        countDownView.setCountDownSeconds(2);
        // hide the countdown timer
        countDownView.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        countDownView.setOnCountDownListener(new CountDownCircleView.CountDownListener() {
            @Override
            public void onFinish() {
                // Skips navigation when the fragment has lost its activity or that activity is
                // already finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Intent intent = new Intent(getContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onTick(int seconds) {
                countDownView.setText(seconds + "s");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The countdown starts in onResume(), not in initView, so it begins only when the base class
        // calls onResume().
        countDownView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }
}
