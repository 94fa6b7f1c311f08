// Stands in for SmartRefreshLayout 1.x's MaterialHeader (not served): a round disc with a spinner arc, growing as the list is pulled down.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float density;
    private int[] schemeColors = {Color.BLACK};
    private int discColor = Color.WHITE;
    private float percent;
    private boolean refreshing;
    private int turns;

    public MaterialHeader(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The spinner's colours, from colour resource ids, one per refresh in turn. */
    public MaterialHeader setColorSchemeResources(int... colorIds) {
        schemeColors = new int[colorIds.length];
        for (int n = 0; n < colorIds.length; n++) {
            schemeColors[n] = ContextCompat.getColor(getContext(), colorIds[n]);
        }
        invalidate();
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // The theme's foreground colour fills the disc behind the spinner.
        if (colors.length > 1) {
            discColor = colors[1];
            invalidate();
        }
    }

    @Override
    public void onPulling(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            turns++;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float shown = refreshing ? 1 : Math.min(percent, 1);
        if (shown <= 0) {
            return;
        }
        float radius = 20 * density * shown;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(discColor);
        canvas.drawCircle(cx, cy, radius, paint);

        float arcRadius = radius / 2;
        arcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        paint.setStyle(Paint.Style.STROKE);
        // This stub moves to the next colour only after each refresh and draws a still arc; the
        // library's spinner turns and cycles colours while refreshing.
        paint.setColor(schemeColors[turns % schemeColors.length]);
        // The arc turns and lengthens with the pull; while refreshing it stays at three quarters.
        canvas.drawArc(arcBounds, 360 * Math.min(percent, 1) - 90, 270 * shown, false, paint);
    }
}
