/*
 * Text view that runs a countdown in seconds and draws a shrinking ring around itself. start
 * launches two independent parts: a java.util.Timer whose ticks are posted to the main thread to
 * report onTick and then onFinish to the listener, and a ValueAnimator that sweeps the ring angle
 * from 360 to 0 over the same span and redraws. onLayout sizes the ring bounds and onDraw paints a
 * circle plus the remaining arc. Detaching from the window cancels both parts.
 */
package com.quatator.finance.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownCircleView extends AppCompatTextView {

    private Paint paint;
    private int viewWidth, viewHeight;
    private int paintColor;
    private float strokeInset;

    public interface CountDownListener {

        public void onFinish();

        public void onTick(int seconds);

    }

    public CountDownCircleView(Context context) {
        super(context);
        initPaint();
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // inset the arc bounds so the stroke stays inside the view
        arcRect.left = strokeInset;
        arcRect.top = strokeInset;
        arcRect.right = viewWidth - strokeInset;
        arcRect.bottom = viewHeight - strokeInset;
    }

    private void initPaint() {
        arcRect = new RectF();
        // arcRect must exist before onLayout writes into it; its field has no initializer, so this
        // assignment from the constructor is kept.
        strokeInset = dpToPx(getContext(), 1);
        paint = new Paint();
        paint.setColor(paintColor = Color.BLUE);
        paint.setAntiAlias(true);
        // dpToPx truncates: at a density of 2.625, 1 dp gives 2 px, which is used for both the
        // inset and the stroke width.
        paint.setStrokeWidth(dpToPx(getContext(), 1));
        paint.setStyle(Paint.Style.STROKE);

        // clear the background
        setBackground(null);
    }

    public void setPaintColor(int color) {
        // Takes a color resource id, not a color value, and resolves it through ContextCompat.
        paint.setColor(paintColor = ContextCompat.getColor(getContext(), color));
    }

    private int countDownSeconds = 3;
    public void setCountDownSeconds(int seconds) {
        // Zero or negative values are ignored and the previous count is kept, which is 3 by
        // default.
        if (seconds > 0) {
            countDownSeconds = seconds;
        }
    }

    private ValueAnimator sweepAnimator;
    public void start() {
        // time
        startTimer();

        // animation
        startAnimation();
    }

    private Timer timer;
    private int remainingSeconds;
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }

        // The first tick fires at once and decrements before reporting, hence the extra one. With
        // 3 seconds, ticks report 3, 2 and 1, and the fourth tick, three seconds in, reaches 0 and
        // finishes.
        remainingSeconds = countDownSeconds + 1;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread. Posting to the main looper
                // lets the listener touch views, as the setText in SplashFragment's onTick does.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted before the timer was cancelled (finished or detached) is
                        // dropped, so finish is reached only once and never after a detach.
                        if (timer == null) {
                            return;
                        }
                        remainingSeconds --;
                        if (remainingSeconds == 0) {
                            timer.cancel();
                            timer = null;

                            if (CountDownCircleView.this.listener != null) {
                                CountDownCircleView.this.listener.onFinish();
                            }
                        } else {
                            if (CountDownCircleView.this.listener != null) {
                                CountDownCircleView.this.listener.onTick(remainingSeconds);
                            }
                        }
                    }
                });

            }
        }, 0, 1000);
    }

    private void startAnimation() {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }

        // Counts the angle down from 360 to 0 linearly over countDownSeconds seconds, so the ring
        // empties as the timer reaches zero.
        sweepAnimator = ValueAnimator.ofFloat(360, 0);
        sweepAnimator.setDuration(countDownSeconds * 1000);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweepAnimator.start();
    }

    /**
     * Off screen (its screen closed), the countdown stops: no later tick or finish; start runs it
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
    }

    private RectF arcRect;
    private float sweepAngle;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        paint.setColor(Color.BLUE);
        // The paint is still in stroke style, so this draws a blue ring outline, not a filled
        // disc. Integer division rounds the center down on odd sizes.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - strokeInset, paint);

        // 绘制外圆
        paint.setColor(paintColor);
        // Draws from the top, at -90 degrees, over the negated remaining sweepAngle. At the start
        // the arc spans the full 360 degrees, and halfway through it spans 180.
        canvas.drawArc(arcRect, -90, -sweepAngle, false, paint);
    }

    public int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private CountDownListener listener;
    public void setOnCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }
}
