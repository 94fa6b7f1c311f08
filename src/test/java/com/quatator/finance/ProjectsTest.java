/*
 * Robolectric tests for the project tab of the main screen, the all-projects list with its sort
 * tabs and filter sheet, and a project's detail page. They check shown text, colours, selection
 * and what the server records as followed. Each test builds activities with Robolectric, clicks
 * views and then polls with waitFor, because answers from the server arrive asynchronously. The
 * protected static helpers (openProjectTab, count, row, tag, arrow, followedIds) read lists and
 * tabs the same way in each test. Two tests edit the server's store through reflection and put the
 * old values back before they end, so later tests see the usual data.
 */
package com.quatator.finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatator.finance.dialog.share.ShareProjectDialog;
import com.quatator.finance.ui.activity.AllProjectActivity;
import com.quatator.finance.ui.activity.LoginRegistActivity;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.ProjectDetailsActivity;
import com.quatator.finance.ui.fragment.ProjectAllFragment;
import com.quatator.finance.ui.fragment.ProjectFocusFragment;
import com.quatator.finance.ui.fragment.ProjectFragment;
import com.quatator.finance.ui.fragment.ProjectIntroductionFragment;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.PrefsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project tab (J12 全部, J13 关注), all projects (J14) and a project's detail (J15). */
public class ProjectsTest extends AppTest {

    @Test
    public void allPageShowsMarketListsRankingsAndFollowsFromARow() throws Exception {
        // Logged in, so the follow icon on a row sends a follow instead of opening the login page
        // as it does in loggedOutFollowsAskForLogin.
        logIn("13800000002");
        final MainActivity main = openProjectTab();
        final View all = fragment(main, ProjectAllFragment.class).getView();
        // Rows 0 and 5 of rv_project are the first rows of two groups, each showing its group name
        // in tv_project_type.
        assertEquals("1343.28亿", text(all, R.id.tv_market_value));
        assertEquals("1.01%", text(all, R.id.tv_rise_fall));
        assertEquals("热门项目", text(row(all, R.id.rv_project, 0), R.id.tv_project_type));
        assertEquals("星链", text(row(all, R.id.rv_project, 0), R.id.tv_title));
        assertEquals("最新入库", text(row(all, R.id.rv_project, 5), R.id.tv_project_type));
        assertEquals("隐私盾", text(row(all, R.id.rv_project, 5), R.id.tv_title));
        // The ranking starts in rise order; tv_score and then tv_fall re-sort it, each changing
        // the first name.
        assertEquals("元宇地产", text(row(all, R.id.rv_project_ranking, 0), R.id.tv_name));
        all.findViewById(R.id.tv_score).performClick();
        assertEquals("星链", text(row(all, R.id.rv_project_ranking, 0), R.id.tv_name));
        all.findViewById(R.id.tv_fall).performClick();
        assertEquals("云存宝", text(row(all, R.id.rv_project_ranking, 0), R.id.tv_name));

        // Rises are red; the other scheme is drawn once the tab shows again.
        TextView rise = row(all, R.id.rv_project, 0).findViewById(R.id.tv_rise_fall);
        // The red used for a rise while the red-ups preference is on.
        assertEquals(0xFFF04848, rise.getCurrentTextColor());
        PrefsUtils.setRedUps(main, false);
        ViewGroup navigation = main.findViewById(R.id.ll_navigation);
        // Leaving for tab 0 and coming back to tab 2 rebinds the rows, which is when the changed
        // preference is read.
        navigation.getChildAt(0).performClick();
        navigation.getChildAt(2).performClick();
        rise = row(all, R.id.rv_project, 0).findViewById(R.id.tv_rise_fall);
        assertEquals(0xFF1AACF7, rise.getCurrentTextColor());

        // Row 0 is project id 1; its follow icon sends a follow, iv_right_icon appears once the
        // answer lands, and followedIds asks the server directly rather than trusting the row.
        row(all, R.id.rv_project, 0).findViewById(R.id.iv_collection).performClick();
        waitFor(() -> row(all, R.id.rv_project, 0).findViewById(R.id.iv_right_icon).getVisibility() == View.VISIBLE);
        assertTrue(followedIds().contains("1"));

        // A pull reloads the page, and the ranking shows the rises again.
        drag(fragment(main, ProjectFragment.class).getView().findViewById(R.id.refreshLayout), 300);
        waitFor(() -> "元宇地产".equals(text(row(all, R.id.rv_project_ranking, 0), R.id.tv_name)));
        // After the reload tv_rose is selected and tv_fall is not, so the reload drops the fall
        // order chosen above.
        assertTrue(all.findViewById(R.id.tv_rose).isSelected());
        assertFalse(all.findViewById(R.id.tv_fall).isSelected());
        // Project 1 is followed by now, and its follow icon is expected to be INVISIBLE after the
        // reload.
        assertEquals(View.INVISIBLE, row(all, R.id.rv_project, 0).findViewById(R.id.iv_collection).getVisibility());

        // Both the row's more link and the page's all-projects link are expected to open
        // AllProjectActivity.
        row(all, R.id.rv_project, 0).findViewById(R.id.tv_project_more).performClick();
        started(AllProjectActivity.class);
        all.findViewById(R.id.tv_all_project).performClick();
        started(AllProjectActivity.class);
    }

    @Test
    public void focusPageListsTheFollowedProjects() throws Exception {
        // A different user from the other tests; the assertions below expect the server to hold
        // exactly two follows for it.
        logIn("13800000001");
        MainActivity main = openProjectTab();
        main.findViewById(R.id.tv_focus).performClick();
        // tv_focus selects page 0 of vp_project, so the focus page comes before the all page in
        // the pager.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_project)).getCurrentItem());
        final View focus = fragment(main, ProjectFocusFragment.class).getView();
        // The followed list loads asynchronously, so the test polls for its two rows before
        // reading them.
        waitFor(() -> ((RecyclerView) focus.findViewById(R.id.rv_project)).getAdapter().getItemCount() == 2);
        assertEquals("星链", text(row(focus, R.id.rv_project, 0), R.id.tv_title));
        assertEquals("互链桥", text(row(focus, R.id.rv_project, 1), R.id.tv_title));
    }

    @Test
    public void allProjectsSortFilterAndPage() throws Exception {
        // The list loads without a login.
        final AllProjectActivity list = Robolectric.buildActivity(AllProjectActivity.class).setup().get();
        final View page = list.getWindow().getDecorView();
        // The first page holds 10 projects; the pull below adds the rest.
        waitFor(() -> count(page, R.id.rv_all_project) == 10);
        assertEquals("星链", text(row(page, R.id.rv_all_project, 0), R.id.tv_title));
        // arrow gives the resource id of the tab's right-hand icon, ic_0038 on tv_value before any
        // click.
        assertEquals(R.mipmap.ic_0038, arrow(list, R.id.tv_value));

        // One click on tv_value changes its icon to ic_0039 and puts 元宇地产 first.
        list.findViewById(R.id.tv_value).performClick();
        waitFor(() -> "元宇地产".equals(text(row(page, R.id.rv_all_project, 0), R.id.tv_title)));
        assertEquals(R.mipmap.ic_0039, arrow(list, R.id.tv_value));
        // Moving the sort to tv_price sets tv_value's icon to ic_0040 and gives tv_price ic_0038.
        list.findViewById(R.id.tv_price).performClick();
        waitFor(() -> "比特云".equals(text(row(page, R.id.rv_all_project, 0), R.id.tv_title)));
        assertEquals(R.mipmap.ic_0040, arrow(list, R.id.tv_value));
        assertEquals(R.mipmap.ic_0038, arrow(list, R.id.tv_price));
        list.findViewById(R.id.tv_score).performClick();
        waitFor(() -> "互链桥".equals(text(row(page, R.id.rv_all_project, 3), R.id.tv_title)));

        // The next page comes with a pull at the end of the list.
        ((RecyclerView) list.findViewById(R.id.rv_all_project)).scrollToPosition(9);
        advance(50);
        drag(list.findViewById(R.id.refreshLayout), -300);
        waitFor(() -> count(page, R.id.rv_all_project) == 14);

        // 存储 ticked and unticked again is not applied: the first page comes back unfiltered.
        list.findViewById(R.id.tv_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        tag(filter, 0, 2).performClick();
        tag(filter, 0, 2).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        // Applying a filter reloads from the first page, so the count drops from 14 back to 10.
        waitFor(() -> count(page, R.id.rv_all_project) == 10);

        // One tag per group: the second tag of 领域 replaces the first, also as drawn.
        list.findViewById(R.id.tv_filter).performClick();
        filter = ShadowDialog.getLatestDialog();
        tag(filter, 0, 0).performClick();
        tag(filter, 0, 2).performClick();
        assertFalse(tag(filter, 0, 0).isSelected());
        assertTrue(tag(filter, 0, 2).isSelected());
        tag(filter, 1, 0).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        // Tag 2 of group 0 together with tag 0 of group 1 leaves two projects.
        waitFor(() -> count(page, R.id.rv_all_project) == 2);
        assertEquals("云存宝", text(row(page, R.id.rv_all_project, 0), R.id.tv_title));
        assertEquals("存证链", text(row(page, R.id.rv_all_project, 1), R.id.tv_title));

        list.findViewById(R.id.tv_filter).performClick();
        filter = ShadowDialog.getLatestDialog();
        tag(filter, 2, 1).performClick();
        // Reset clears the selection drawn in the sheet, and confirming with nothing selected
        // brings back the unfiltered first page of 10.
        filter.findViewById(R.id.tv_reset).performClick();
        assertFalse(tag(filter, 2, 1).isSelected());
        filter.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> count(page, R.id.rv_all_project) == 10);
    }

    @Test
    public void detailShowsTheProjectFollowsBackIntoTheListAndShares() throws Exception {
        logIn("13800000002");
        MainActivity main = openProjectTab();
        final View all = fragment(main, ProjectAllFragment.class).getView();
        // Row 1 is project id 2; the main screen starts the detail for a result with request code
        // 4376 so it can redraw the row when the detail returns.
        row(all, R.id.rv_project, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4376, started.requestCode);

        // The detail is built from the started intent, so the project id it carries picks the
        // project shown.
        final ProjectDetailsActivity detail = Robolectric.buildActivity(ProjectDetailsActivity.class, started.intent).setup().get();
        waitFor(() -> "云存宝".equals(text(detail.getWindow().getDecorView(), R.id.tv_title)));
        View header = detail.getWindow().getDecorView();
        assertEquals("价格￥8.76", text(header, R.id.tv_price));
        assertEquals("市值￥8760000000", text(header, R.id.tv_value));
        assertEquals("-4.20%", text(header, R.id.tv_rise_fall));
        ViewGroup tags = detail.findViewById(R.id.tfl_tags);
        // Three tags are expected, each drawn as a child of tfl_tags with its text in tv_tags.
        assertEquals(3, tags.getChildCount());
        assertEquals("存储", text(tags.getChildAt(0), R.id.tv_tags));
        View intro = fragment(detail, ProjectIntroductionFragment.class).getView();
        assertEquals("CloudVault", text(intro, R.id.tv_en_name));
        assertEquals("陈思远", text(row(intro, R.id.rv_founder, 0), R.id.tv_name));
        assertEquals("2018年06月01日", text(row(intro, R.id.rv_course, 0), R.id.tv_date));
        // tv_news turns vp_project_details to page 1; rv_news is found from the decor view and
        // expected to hold 2 items.
        detail.findViewById(R.id.tv_news).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_project_details)).getCurrentItem());
        assertEquals(2, count(header, R.id.rv_news));

        // Follow, unfollow, follow again.
        final View follow = detail.findViewById(R.id.tv_collection);
        // Each toggle is checked both on the button's selected state and on the server's follow
        // list.
        follow.performClick();
        waitFor(follow::isSelected);
        assertTrue(followedIds().contains("2"));
        follow.performClick();
        waitFor(() -> !follow.isSelected());
        assertFalse(followedIds().contains("2"));
        follow.performClick();
        waitFor(follow::isSelected);

        detail.findViewById(R.id.tv_share).performClick();
        // The share sheet is registered under the tag "ProjectDetailsActivity", which is how the
        // test gets hold of it to show it again.
        ShareProjectDialog share = (ShareProjectDialog) detail.getSupportFragmentManager().findFragmentByTag("ProjectDetailsActivity");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the project's summary, a line break and its page address on the
        // clipboard.
        assertEquals("技术领先，商业化待验证......\nhttps://m.newsfeed.example/project/2",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // shown again, the same sheet copies the same text
        advance(50);
        share.showDialog(detail, "ProjectDetailsActivity");
        share.getDialog().findViewById(R.id.tv_copy_link).performClick();
        assertEquals("技术领先，商业化待验证......\nhttps://m.newsfeed.example/project/2",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The back button finishes the detail; Robolectric does not hand one activity's result to
        // another, so the test passes it to main by hand.
        detail.findViewById(R.id.tv_back).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Project 2 ends followed, so its row shows iv_right_icon after the result arrives.
        assertEquals(View.VISIBLE, row(all, R.id.rv_project, 1).findViewById(R.id.iv_right_icon).getVisibility());
    }

    @Test
    public void emptyAnswersOpenNoFilterAndShareByTheName() throws Exception {
        // No filter tags: the filter tab asks once and opens nothing.
        JSONArray filters = this.<JSONObject>store("seed").getJSONArray("filters"), saved = (JSONArray) filters.clone();
        filters.clear();
        AllProjectActivity list = Robolectric.buildActivity(AllProjectActivity.class).setup().get();
        // The OkHttp dispatcher counts requests still in flight, which is how the test sees
        // whether the filter tab sent one.
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Waiting for no running calls after the list loads means any call counted later comes
        // from the filter click.
        waitFor(() -> count(list.getWindow().getDecorView(), R.id.rv_all_project) == 10 && calls.runningCallsCount() == 0);
        list.findViewById(R.id.tv_filter).performClick();
        waitFor(() -> calls.runningCallsCount() == 0);
        // The sleep and clock advance give a second request time to start; none running and no
        // dialog shown means the tab opened nothing.
        Thread.sleep(200);
        advance(50);
        assertEquals(0, calls.runningCallsCount());
        assertNull(ShadowDialog.getLatestDialog());
        filters.addAll(saved);

        // A project with no founders is shared under its name.
        JSONObject bridge = this.<Map<String, JSONObject>>store("projects").get("3");
        // put returns the old founder array, which is restored at the end.
        Object founders = bridge.put("founder", new JSONArray());
        ProjectDetailsActivity detail = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("id", "3")).setup().get();
        waitFor(() -> "互链桥".equals(text(detail.getWindow().getDecorView(), R.id.tv_title)));
        detail.findViewById(R.id.tv_share).performClick();
        // With an empty founder list shareTitle is the project's name.
        assertEquals("互链桥", ((ShareProjectDialog) detail.getSupportFragmentManager().findFragmentByTag("ProjectDetailsActivity")).shareTitle);
        bridge.put("founder", founders);
    }

    /** A field of the stand-in server's state. */
    private <T> T store(String field) {
        // Reads the field named "store" of the server held by AppTest, then the named field within
        // it; the caller's type parameter decides the cast.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), field);
    }

    @Test
    public void loggedOutFollowsAskForLogin() throws Exception {
        MainActivity main = openProjectTab();
        // tv_focus is GONE while logged out.
        assertEquals(View.GONE, main.findViewById(R.id.tv_focus).getVisibility());
        View all = fragment(main, ProjectAllFragment.class).getView();
        // Without a login the row's follow icon opens the login page instead of following.
        row(all, R.id.rv_project, 0).findViewById(R.id.iv_collection).performClick();
        started(LoginRegistActivity.class);

        row(all, R.id.rv_project, 0).performClick();
        ProjectDetailsActivity detail = Robolectric.buildActivity(ProjectDetailsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The detail's follow button does the same.
        detail.findViewById(R.id.tv_collection).performClick();
        started(LoginRegistActivity.class);
    }

    /** The main screen with its project tab (tab 2) shown and loaded. */
    protected static MainActivity openProjectTab() throws Exception {
        // Child 2 of ll_navigation is the project tab.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_navigation)).getChildAt(2).performClick();
        // A non-empty market value means the all page's data has been drawn.
        waitFor(() -> fragment(main, ProjectAllFragment.class) != null
                && text(fragment(main, ProjectAllFragment.class).getView(), R.id.tv_market_value).length() > 0);
        return main;
    }

    protected static int count(View parent, int listId) {
        // Counts adapter items, including rows not laid out.
        return ((RecyclerView) parent.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The row at position of a list, once the list has laid out. */
    protected static View row(View parent, int listId, int position) {
        // advance lets the list lay out first; a position that is not laid out has no view holder,
        // and this line then throws.
        advance(50);
        return ((RecyclerView) parent.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tag at position of the filter sheet's group row. */
    protected static View tag(Dialog filter, int group, int position) {
        // The group is a row of rv_filter, and the position is a child of that row's tfl_tags.
        return ((ViewGroup) row(filter.getWindow().getDecorView(), R.id.rv_filter, group).findViewById(R.id.tfl_tags)).getChildAt(position);
    }

    protected static int arrow(Activity activity, int tabId) {
        // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom).
        return shadowOf(((TextView) activity.findViewById(tabId)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** The ids of the projects the server holds as followed by the logged-in user. */
    protected static List<String> followedIds() throws Exception {
        // The token of the logged-in user picks whose follows the server lists.
        String token = UserManager.getInstance().getToken(RuntimeEnvironment.getApplication());
        List<String> ids = new ArrayList<>();
        for (Object project : call("project/UserFollowProject?token=" + token).getJSONArray("list")) {
            ids.add(((JSONObject) project).getString("id"));
        }
        return ids;
    }
}
