/*
 * Drives the aerolite screens against the in-process server's seed data. It covers the my-aerolite
 * screen with its balances, three task lists and links, the paged meteorite and gravity records,
 * and the rules text. Each test builds its activity, waits through waitFor until the server's
 * answers have reached the views, then compares texts and counts.
 */
package com.quatator.finance;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quatator.finance.ui.activity.AeroliteRecordActivity;
import com.quatator.finance.ui.activity.AeroliteRulesActivity;
import com.quatator.finance.ui.activity.MyAeroliteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** J28 my aerolites, J29 aerolite and gravity records, J30 aerolite rules. */
public class AeroliteTest extends AppTest {

    @Test
    public void myAeroliteShowsBalancesTaskGridsAndOpensRecordsAndRules() throws Exception {
        // My aerolites shows the logged-in user's figures, so seed user 1 is logged in first;
        // logIn also saves that user as the current one.
        logIn("13800000001");
        MyAeroliteActivity activity = Robolectric.buildActivity(MyAeroliteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAeroliteActivity.class)).setup().get();
        RecyclerView day = activity.findViewById(R.id.rv_task_day);
        RecyclerView disposable = activity.findViewById(R.id.rv_task_disposable);
        View screen = activity.getWindow().getDecorView();
        // Three daily tasks mean the task request has come back, so the balances are read only
        // after that.
        waitFor(() -> day.getAdapter().getItemCount() == 3);
        // seed user 1: meteorite log sums to 5.09, gravity log to 33, plus 2 for today's login
        assertEquals("5.09", text(screen, R.id.tv_aerolite));
        assertEquals("1.25", text(screen, R.id.tv_uncollected_currency));
        assertEquals("10", text(screen, R.id.tv_currency_max));
        assertEquals("35", text(screen, R.id.tv_gravity));
        View login = row(day, 0);
        assertEquals("每日任务", text(login, R.id.tv_task_type));
        assertEquals("每日登录", text(login, R.id.tv_name));
        assertEquals("1/1", text(login, R.id.tv_percentage));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_task_limit)).getAdapter().getItemCount());
        assertEquals(3, disposable.getAdapter().getItemCount());
        assertEquals("一次性任务", text(row(disposable, 0), R.id.tv_task_type));

        // The two arrays pair by index: both record links open AeroliteRecordActivity, and the
        // bar's right button opens the rules.
        int[] entries = {R.id.tv_aerolite_record, R.id.tv_gravity_records, R.id.tv_bar_right};
        Class<?>[] opened = {AeroliteRecordActivity.class, AeroliteRecordActivity.class, AeroliteRulesActivity.class};
        for (int n = 0; n < 3; n++) {
            activity.findViewById(entries[n]).performClick();
            Intent intent = started(opened[n]);
            // Expected tag: n = 0 gives 1 (meteorite records), n = 1 gives 2 (gravity records),
            // and n = 2 gives 0, which is also getIntExtra's default.
            assertEquals(n < 2 ? n + 1 : 0, intent.getIntExtra("tag", 0));
        }
    }

    @Test
    public void recordsLoadFifteenAPageAndGravityRecordsShowTheTotal() throws Exception {
        logIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // Tag 1 makes the record screen list meteorite entries; tag 2 further down lists gravity
        // entries.
        AeroliteRecordActivity aerolite = Robolectric.buildActivity(AeroliteRecordActivity.class,
                new Intent(app, AeroliteRecordActivity.class).putExtra("tag", 1)).setup().get();
        RecyclerView records = aerolite.findViewById(R.id.rv_aerolite_record);
        // A first page holds 15 entries.
        waitFor(() -> records.getAdapter().getItemCount() == 15);
        View newest = row(records, 0);
        assertEquals("30", text(newest, R.id.tv_content));
        assertEquals("0.42", text(newest, R.id.tv_aerolite));
        // at the last row, a pull up loads the last 3 of the 18 entries
        row(records, 14);
        // The drag starts 10 px above the refresh layout's bottom and moves 600 px up, which the
        // layout takes as a request to load more.
        drag(aerolite.findViewById(R.id.refreshLayout), -600);
        waitFor(() -> records.getAdapter().getItemCount() == 18);

        AeroliteRecordActivity gravity = Robolectric.buildActivity(AeroliteRecordActivity.class,
                new Intent(app, AeroliteRecordActivity.class).putExtra("tag", 2)).setup().get();
        RecyclerView gravityRecords = gravity.findViewById(R.id.rv_aerolite_record);
        waitFor(() -> gravityRecords.getAdapter().getItemCount() == 15);
        // the login's +2 is the newest entry; the last column is the running total
        assertEquals("2", text(row(gravityRecords, 0), R.id.tv_content));
        assertEquals("35", text(row(gravityRecords, 0), R.id.tv_aerolite));
    }

    @Test
    public void rulesShowTheServerText() throws Exception {
        AeroliteRulesActivity rules = Robolectric.buildActivity(AeroliteRulesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AeroliteRulesActivity.class)).setup().get();
        // The rules need no login. The test passes once tv_text starts with the server's first
        // rule.
        waitFor(() -> text(rules.getWindow().getDecorView(), R.id.tv_text).startsWith("1. 陨石按引力大小定时产出"));
    }
}
