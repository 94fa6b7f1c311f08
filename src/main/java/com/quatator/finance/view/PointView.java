/*
 * Draws a centred row of page-indicator dots with one highlighted. setPointCount fixes how many
 * there are and requests a new size; setSelectedPoint picks the highlighted one, folding larger
 * pager positions back into range.
 */
package com.quatator.finance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示圆点
 */
public class PointView extends View {

    private int pointCount;//圆点数量
    private int selectedPoint;//选中的圆点
    private float radius;//圆点半径
    private float spacing;//圆点间距
    private Paint paint;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        requestLayout();
        invalidate();
    }

    // 循环轮播时position可以大于圆点数量, 取余数
    public void setSelectedPoint(int position) {
        if (pointCount > 0) {
            // For example, position 7 with 3 points selects point 1; with no points the call is
            // ignored, which also avoids a division by zero.
            selectedPoint = position % pointCount;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them: 3 points at a 3dp radius and 8dp spacing make 18 + 16 =
        // 34dp, plus padding.
        int width = (int) (pointCount * 2 * radius + Math.max(pointCount - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = pointCount * 2 * radius + Math.max(pointCount - 1, 0) * spacing;
        // Centres the row in the full view width and starts at the first dot's centre, one radius
        // in.
        float x = (getWidth() - contentWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pointCount; i++) {
            paint.setColor(i == selectedPoint ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            // Each step moves one diameter plus one gap.
            x += 2 * radius + spacing;
        }
    }
}
