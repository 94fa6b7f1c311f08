/*
 * Draws one month as a grid: a weekday header row, then a row per week, with columns Sunday to
 * Saturday. month, today and selectedDay all sit at midnight, and both onDraw and onTouchEvent
 * place day d at cell firstOffset() + d - 1, counted after the header. A tap on today or an
 * earlier day becomes the selection and is reported with its timestamp in seconds; a later day
 * only triggers onFutureDate.
 */
package com.quatator.finance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月历: 星期一行, 下面是当月的日期格子; 点击日期选中(今天之后的日期不可选)
 */
public class CustomCalendarView extends View {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private Calendar month;//显示的月份(1日)
    private Calendar today;//今天0点
    private Calendar selectedDay;//选中的日期(0点)
    private int selectItemBackground = 0xFFFCCF5F;//选中日期的背景色
    private int colorGridlines = 0xFFE5E5E5;//网格线颜色
    private float cellHeight;//格子高度
    private Paint textPaint;
    private Paint paint;
    private OnSelectTimeListener onSelectTimeListener;

    public interface OnSelectTimeListener {
        // time: yyyy年MM月dd日, timestamp: 当天0点的秒数
        void onTimeSelected(String time, long timestamp);

        // 选择了今天之后的日期
        void onFutureDate();

        // 切换了月份
        void onMonthChanged();
    }

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cellHeight = 40 * density;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Clearing the time fields puts every clone of today and month at midnight, which the
        // equals checks in onDraw depend on.
        today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        selectedDay = (Calendar) today.clone();
        month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setSelectItemBackground(int color) {
        selectItemBackground = color;
        invalidate();
    }

    public void setColorGridlines(int color) {
        colorGridlines = color;
        invalidate();
    }

    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {
        this.onSelectTimeListener = onSelectTimeListener;
    }

    // 显示的年月, 如 2024年05月
    public String getYearAndMonth() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINESE).format(month.getTime());
    }

    // 前后切换月份, delta为月数(-1上个月, 1下个月)
    public void setMonth(int delta) {
        // month stays on the 1st, so adding months never overflows a short month, e.g. Jan 1 plus
        // 1 gives Feb 1.
        month.add(Calendar.MONTH, delta);
        // A month can need four to six week rows, so the height is remeasured.
        requestLayout();
        invalidate();
        if (onSelectTimeListener != null) {
            onSelectTimeListener.onMonthChanged();
        }
    }

    // 当月1日前面的空格数
    private int firstOffset() {
        // DAY_OF_WEEK of the 1st is 1 for Sunday, so a month starting on Wednesday (4) gets 3
        // blank cells.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int rowCount() {
        // Ceiling of cells over 7: offset 3 and 31 days give (3 + 31 + 6) / 7 = 5 rows.
        return (firstOffset() + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // One extra row for the weekday header; the width is whatever the parent offers.
        int height = (int) (cellHeight * (rowCount() + 1));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        // Half of descent plus ascent is negative, so subtracting it moves the baseline down to
        // centre the text vertically.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        // 星期
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellWidth * i + cellWidth / 2, cellHeight / 2 - textOffset, textPaint);
        }
        // 日期
        int offset = firstOffset();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) month.clone();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int index = offset + d - 1;
            float left = cellWidth * (index % 7);
            float top = cellHeight * (index / 7 + 1);
            if (day.equals(selectedDay)) {
                paint.setColor(selectItemBackground);
                // The radius is half the smaller cell side less 2 pixels, so the highlight stays
                // inside the grid lines.
                canvas.drawCircle(left + cellWidth / 2, top + cellHeight / 2, Math.min(cellWidth, cellHeight) / 2 - 2, paint);
            }
            if (day.equals(today)) {
                textPaint.setColor(0xFFF04848);//今天
            } else if (day.after(today)) {
                textPaint.setColor(Color.LTGRAY);//不可选
            } else {
                textPaint.setColor(0xFF232323);
            }
            canvas.drawText(String.valueOf(d), left + cellWidth / 2, top + cellHeight / 2 - textOffset, textPaint);
        }
        // 网格线
        paint.setColor(colorGridlines);
        // Horizontal lines sit under the header and under each week row.
        for (int r = 1; r <= rowCount() + 1; r++) {
            canvas.drawLine(0, cellHeight * r, getWidth(), cellHeight * r, paint);
        }
        for (int c = 1; c < 7; c++) {
            canvas.drawLine(cellWidth * c, cellHeight, cellWidth * c, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Minus 1 skips the header; a tap there gives row -1 and is ignored.
            int row = (int) (event.getY() / cellHeight) - 1;
            int column = (int) (event.getX() / (getWidth() / 7f));
            // Inverse of the drawing index: with offset 3, row 0 and column 5 give 0 + 5 - 3 + 1 =
            // day 3.
            int dayOfMonth = row * 7 + column - firstOffset() + 1;
            if (row >= 0 && column < 7 && dayOfMonth >= 1 && dayOfMonth <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (day.after(today)) {
                    if (onSelectTimeListener != null) {
                        onSelectTimeListener.onFutureDate();
                    }
                } else {
                    selectedDay = day;
                    invalidate();
                    if (onSelectTimeListener != null) {
                        String time = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(day.getTime());
                        // The timestamp is the chosen day's local midnight in seconds.
                        onSelectTimeListener.onTimeSelected(time, day.getTimeInMillis() / 1000);
                    }
                }
            }
        }
        // Returning true also consumes ACTION_DOWN, which the ACTION_UP of the same gesture needs
        // in order to arrive here.
        return true;
    }
}
