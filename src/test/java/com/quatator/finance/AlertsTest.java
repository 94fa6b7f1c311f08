/*
 * Tests the 快讯 tab of the main screen against the in-process server. It covers paging of the alert
 * list, the calendar popup that filters the list by day, bull and bear votes logged in and out,
 * and the share sheet. openAlertsTab fills the tab and list fields that row and rowView read, so
 * each test calls it first. serverAlert reads the alert as the server stores it, which lets a test
 * tell a change shown only in the row from one the server saved.
 */
package com.quatator.finance;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.view.CustomCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertsTest extends AppTest {

    /**
     * Uses the same pattern as the tab's tv_date text, so dates can be compared as strings.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);

    private View tab;
    private RecyclerView list;

    /** Main screen as the splash starts it, then the 快讯 tab; waits for the first page. */
    private void openAlertsTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((ViewGroup) activity.findViewById(R.id.ll_navigation)).getChildAt(1).performClick();
        list = activity.findViewById(R.id.rv_alerts);
        // The list sits in the refresh layout (its parent, which the tests drag), and that layout
        // sits in the tab view that holds tv_date and tv_current.
        tab = (View) list.getParent().getParent();
        // Twenty rows make one page, and row 0 must also be laid out before the tests read it.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && row(0) != null);
    }

    private View row(int position) {
        // Unlike AppTest.row, this does not scroll; it returns null while the position has no
        // laid-out holder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A view of a row once the list has laid the row out (after a change, it is rebound first). */
    private View rowView(int position, int id) throws Exception {
        // A vote changes the row, and until the rebound row is laid out the old holder may be
        // gone, so this waits instead of reading at once.
        waitFor(() -> row(position) != null);
        return row(position).findViewById(id);
    }

    /** A tap on the calendar cell of the given day (the calendar shows that day's month). */
    private static void tapDay(CustomCalendarView calendar, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The index counts cells from the first week's Sunday. If the 1st is a Wednesday,
        // DAY_OF_WEEK 4 minus SUNDAY 1 leaves 3 leading cells. Day 10 then has index 3 + 9 = 12,
        // which is column 12 % 7 = 5 and row 12 / 7 = 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float cell = 40 * calendar.getResources().getDisplayMetrics().density;
        float x = calendar.getWidth() / 7f * (index % 7 + 0.5f);
        // Rows are taken as 40 dp high with one row above the first week. The + 1.5 aims at the
        // middle of the target row, so row 1 is tapped 2.5 rows down.
        tap(calendar, x, cell * (index / 7 + 1.5f));
    }

    /** The alert as the server now holds it, seen with the token's user. */
    private static JSONObject serverAlert(String token, int id) throws Exception {
        // limit=100 brings every alert in one page, and an empty token asks as a logged-out user.
        // The method returns null when no alert has the id.
        for (Object each : call("alerts/Index?limit=100&token=" + token).getJSONArray("list")) {
            if (((JSONObject) each).getIntValue("id") == id) return (JSONObject) each;
        }
        return null;
    }

    @Test
    public void alertsTabListsByTimeRefreshesAndLoadsMore() throws Exception {
        openAlertsTab();
        View first = row(0);
        JSONObject newest = serverAlert("", 1);
        assertEquals(newest.getString("content"), text(first, R.id.tv_alerts_content));
        // published_at is in seconds, hence the factor of 1000 before it is formatted as HH:mm in
        // the default time zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(newest.getLongValue("published_at") * 1000)), text(first, R.id.tv_time));
        assertEquals("35", text(first, R.id.tv_bull_count));
        assertEquals("6", text(first, R.id.tv_bear_count));
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.rb_diamond)).getRating(), 0.01f);
        assertEquals(View.VISIBLE, first.findViewById(R.id.cl_alerts).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.cl_alerts).getVisibility());
        assertEquals(DAY.format(new Date()), text(tab, R.id.tv_date));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_current).getVisibility());

        // pull up at the end of the list: page 2 brings the other 10 of 30
        list.scrollToPosition(19);
        // A pull up only loads more once the list cannot scroll any further down.
        waitFor(() -> !list.canScrollVertically(1));
        View refresh = (View) list.getParent();
        drag(refresh, -400);
        waitFor(() -> list.getAdapter().getItemCount() == 30);

        // pull down at the top: page 1 again, the list starts over
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        drag(refresh, 400);
        // A refresh replaces the 30 rows with page 1's 20 instead of adding to them.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void calendarPicksADayFiltersTheListAndRefusesTheFuture() throws Exception {
        openAlertsTab();
        TextView date = tab.findViewById(R.id.tv_date);
        date.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        CustomCalendarView calendar = content.findViewById(R.id.calendar);
        // tapDay needs the calendar's width, which exists only after a layout pass.
        waitFor(() -> calendar.getWidth() > 0);
        TextView yearMonth = content.findViewById(R.id.tv_year_month);
        Calendar today = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(today.getTime()), yearMonth.getText().toString());

        // next month: any day is in the future
        content.findViewById(R.id.iv_after).performClick();
        Calendar nextMonth = (Calendar) today.clone();
        // Day 1 of next month is the cell tapped below, and it still lies after today.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(nextMonth.getTime()), yearMonth.getText().toString());
        tapDay(calendar, nextMonth);
        assertEquals("超出当前时间不可选择！", ShadowToast.getTextOfLatestToast());
        // A refused day leaves the popup open.
        assertTrue(popup.isShowing());

        // yesterday (in the month before when today is the 1st): the list holds today's 8 and yesterday's 6
        content.findViewById(R.id.iv_before).performClick();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Starting from next month, one step back shows today's month; a second step is needed
        // when yesterday falls in a different month.
        if (yesterday.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            content.findViewById(R.id.iv_before).performClick();
        }
        tapDay(calendar, yesterday);
        assertFalse(popup.isShowing());
        assertEquals(DAY.format(yesterday.getTime()), date.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_current).getVisibility());
        waitFor(() -> list.getAdapter().getItemCount() == 14);

        // today again: the today marker comes back
        date.performClick();
        // The popup still shows yesterday's month, so it steps forward to today's month when the
        // two differ.
        if (yesterday.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            content.findViewById(R.id.iv_after).performClick();
        }
        tapDay(calendar, today);
        assertEquals(DAY.format(today.getTime()), date.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_current).getVisibility());
        waitFor(() -> list.getAdapter().getItemCount() == 8);

        // the shaded area under the calendar closes it
        date.performClick();
        assertTrue(popup.isShowing());
        content.findViewById(R.id.v_layout).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void voteLoggedInGoesToServerLoggedOutTogglesLocally() throws Exception {
        openAlertsTab();
        // logged out: alert 1 (bull 35, bear 6) turns bull locally only
        row(0).findViewById(R.id.iv_bull).performClick();
        assertTrue(rowView(0, R.id.iv_bull).isSelected());
        assertEquals("36", text(row(0), R.id.tv_bull_count));
        // The server's count is still 35 because a logged-out vote is not sent.
        assertEquals(35, serverAlert("", 1).getIntValue("bull"));

        // logged in: alert 2 (bull 12, bear 9) bear, then bull withdraws the bear
        String token = logIn("13800000002").accessToken;
        row(1).findViewById(R.id.iv_bear).performClick();
        // row(1) can be null while the row is rebound after the server answers.
        waitFor(() -> row(1) != null && text(row(1), R.id.tv_bear_count).equals("10"));
        assertTrue(row(1).findViewById(R.id.iv_bear).isSelected());
        // support and oppose hold this token's own votes on the alert, next to the bull and bear
        // totals.
        assertEquals(1, serverAlert(token, 2).getIntValue("oppose"));

        rowView(1, R.id.iv_bull).performClick();
        waitFor(() -> row(1) != null && text(row(1), R.id.tv_bull_count).equals("13"));
        assertEquals("9", text(row(1), R.id.tv_bear_count));
        assertTrue(row(1).findViewById(R.id.iv_bull).isSelected());
        assertFalse(row(1).findViewById(R.id.iv_bear).isSelected());
        // The bar's two halves are weighted by the counts, 13 to 9.
        assertEquals(13f, ((LinearLayout.LayoutParams) row(1).findViewById(R.id.v_bull).getLayoutParams()).weight, 0f);
        assertEquals(9f, ((LinearLayout.LayoutParams) row(1).findViewById(R.id.v_bear).getLayoutParams()).weight, 0f);
        JSONObject held = serverAlert(token, 2);
        assertEquals(13, held.getIntValue("bull"));
        assertEquals(9, held.getIntValue("bear"));
        assertEquals(1, held.getIntValue("support"));
        assertEquals(0, held.getIntValue("oppose"));
    }

    @Test
    public void shareSheetShowsTheAlertAndSendsItsPictureToWeChat() throws Exception {
        openAlertsTab();
        row(0).findViewById(R.id.iv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(text(row(0), R.id.tv_alerts_content), text(sheet.getWindow().getDecorView(), R.id.tv_alerts));
        ImageView image = sheet.findViewById(R.id.iv_alerts);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The test waits until the sheet's picture has been set as a drawable.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_copy_link).getVisibility());

        // WeChat not installed: the SDK says so and the timeline share shows the code's toast
        sheet.findViewById(R.id.tv_friends_circle).performClick();
        assertEquals("请检查微信是否安装!", ShadowToast.getTextOfLatestToast());

        // WeChat stands in as an installed package: 微信 hands it a screenshot of the sheet
        installWeChat();
        // Earlier starts are dropped, so the next started activity read below is the share.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The screenshot needs the sheet's scroll view laid out with a height.
        waitFor(() -> sheet.findViewById(R.id.nsv_alerts).getHeight() > 0);
        sheet.findViewById(R.id.tv_we_chat).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The scene and the image travel as extras of the intent started toward the 微信 package,
        // and the image bytes must not be empty.
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(sent.getByteArrayExtra("_wximageobject_imageData").length > 0);
    }
}
