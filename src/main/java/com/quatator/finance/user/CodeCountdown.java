/*
 * Runs a 60-second countdown on a TextView that ticks once per second, showing the seconds left
 * and blocking clicks until it finishes, when the send text and clickability come back.
 */
package com.quatator.finance.user;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.quatator.finance.R;

public class CodeCountdown {

    private CountDownTimer timer;

    /**
     * 启动倒计时
     */
    public void startCountdown(final TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setClickable(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59500 ms left shows as 59.
                String humanLeft = millisUntilFinished / 1000 + textView.getContext().getString(R.string.second);
                textView.setText(humanLeft);
            }

            @Override
            public void onFinish() {
                textView.setText(textView.getContext().getString(R.string.send_code));
                textView.setClickable(true);
            }
        }.start();
    }

    /**
     * 清除资源
     */
    public void stopCountdown() {
        if (timer != null) {
            // CountDownTimer.cancel does not call onFinish, so a stopped view keeps its last text
            // and stays unclickable.
            timer.cancel();
            timer = null;
        }
    }
}
