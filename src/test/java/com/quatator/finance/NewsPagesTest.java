/*
 * Tests the tag page, my collection, browsing history and personal home, reaching each one the way
 * a user would: from a news detail or from the My tab of the main screen. launchToMyTab is the
 * shared entry: it runs the launcher's guide, follows into the main screen and switches to My.
 * Each started intent is captured and then built into a real activity, so every step checks which
 * screen opened and then continues on that screen. The history test also writes rows straight into
 * the per-account table, and after clearing it checks that another account's table still reads
 * empty.
 */
package com.quatator.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.adapter.NewsHistoryAdapter;
import com.quatator.finance.bean.NewsDetailsInfo;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.cache.NewsHistoryDao;
import com.quatator.finance.ui.activity.BrowsingHistoryActivity;
import com.quatator.finance.ui.activity.ContributeActivity;
import com.quatator.finance.ui.activity.LauncherActivity;
import com.quatator.finance.ui.activity.LoginRegistActivity;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.MyCollectionActivity;
import com.quatator.finance.ui.activity.NewsDetailsActivity;
import com.quatator.finance.ui.activity.NewsTagsActivity;
import com.quatator.finance.ui.activity.PersonalHomeActivity;
import com.quatator.finance.ui.activity.PersonalInfoActivity;
import com.quatator.finance.ui.activity.ProjectDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 tag page, J24 my collection, J25 browsing history, J26 personal home. */
public class NewsPagesTest extends AppTest {

    /** Starts the app by its launcher intent, goes through the guide and returns the main screen showing the My tab. */
    protected static MainActivity launchToMyTab() {
        // Built like a home-screen launch intent, with the MAIN action and the LAUNCHER category.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        ((ViewPager) launcher.findViewById(R.id.vp_guide)).setCurrentItem(3);
        // The enter button is clicked only after the guide pager has been moved to page index 3.
        launcher.findViewById(R.id.tv_into_app).performClick();
        // The intent the launcher fired is replayed to build the real main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        myTab(main);
        return main;
    }

    @Test
    public void tagPageShowsNewsAndProjectsOfTheTagTappedInADetail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                new Intent(app, NewsDetailsActivity.class).putExtra("id", "1")).setup().get();
        final ViewGroup tags = details.findViewById(R.id.tfl_tags);
        // Both tags must be rendered before the first one can be tapped.
        waitFor(() -> tags.getChildCount() == 2);
        tags.getChildAt(0).performClick();

        NewsTagsActivity tagPage = Robolectric.buildActivity(NewsTagsActivity.class, started(NewsTagsActivity.class)).setup().get();
        final TextView name = tagPage.findViewById(R.id.tv_tags_name);
        // The name loads asynchronously; the badge shows its first character, so "行业" gives "行".
        waitFor(() -> "行业".equals(name.getText().toString()));
        assertEquals("行", text(tagPage, R.id.tv_tags_first_char));
        RecyclerView news = tagPage.findViewById(R.id.rv_news);
        // Five news rows are expected once the name is present, without a separate wait.
        assertEquals(5, news.getAdapter().getItemCount());
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", started(NewsDetailsActivity.class).getStringExtra("id"));

        ((View) ((TabLayout) tagPage.findViewById(R.id.tl_news_tags)).getTabAt(1).view).performClick();
        // Idling the main looper lets the tab switch and the project list settle before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView projects = tagPage.findViewById(R.id.rv_project);
        assertTrue(projects.getAdapter().getItemCount() > 0);
        projects.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only that a project detail started is checked, not which project.
        started(ProjectDetailsActivity.class);
    }

    @Test
    public void myCollectionIsLoginGatedAndPagesThroughTheCollectedNews() throws Exception {
        MainActivity main = launchToMyTab();
        // Logged out, the collection entry leads to the login screen instead.
        main.findViewById(R.id.tv_collection).performClick();
        started(LoginRegistActivity.class);

        logIn("13800000001");
        main.findViewById(R.id.tv_collection).performClick();
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, started(MyCollectionActivity.class)).setup().get();
        final RecyclerView news = collection.findViewById(R.id.rv_news);
        // The first page holds 10; one load-more brings the count to 12.
        waitFor(() -> news.getAdapter().getItemCount() == 10);
        loadMore((SmartRefreshLayout) collection.findViewById(R.id.refreshLayout), news);
        waitFor(() -> news.getAdapter().getItemCount() == 12);
        row(news, 0).performClick();
        // Tapping a row passes that row's news id, here "2", to the detail screen.
        assertEquals("2", started(NewsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void browsingHistoryListsWhatDetailsRecordedPagesOpensRowsAndEmpties() throws Exception {
        // Logged out, the screen opens (not gated) and a pull to refresh finishes with nothing.
        MainActivity main = launchToMyTab();
        main.findViewById(R.id.tv_history).performClick();
        BrowsingHistoryActivity empty = Robolectric.buildActivity(BrowsingHistoryActivity.class, started(BrowsingHistoryActivity.class)).setup().get();
        final SmartRefreshLayout emptyLayout = empty.findViewById(R.id.refreshLayout);
        final View emptyList = empty.findViewById(R.id.rv_browsing_history);
        drag(emptyLayout, 600);
        // An empty result leaves no rows to count, so the end of the refresh is detected by the
        // list's translation returning to 0.
        waitFor(() -> emptyList.getTranslationY() == 0);

        // Logged in, reading details records them: ten through the detail screen's cache calls, the last by opening it.
        UserInfo user = logIn("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        // History is kept per account in a table named "user_" plus the user id.
        NewsHistoryDao dao = new NewsHistoryDao(app, "user_" + user.id);
        NewsHistoryDao otherAccount = new NewsHistoryDao(app, "user_0"); // another account's table, opened later, stays apart
        // Ids 3 to 12 are written in that order, so 12 is the newest of them and 3 the oldest.
        for (int id = 3; id <= 12; id++) {
            NewsDetailsInfo read = new NewsDetailsInfo();
            read.id = String.valueOf(id);
            read.title = "新闻" + id;
            // Removing before adding keeps a single row per id even if that id was already
            // recorded.
            dao.removeHistory(read.id);
            dao.addHistory(read);
        }
        // Opening detail 1 after the loop makes it the newest entry.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                new Intent(app, NewsDetailsActivity.class).putExtra("id", "1")).setup().get();
        final TextView title = details.findViewById(R.id.tv_news_title);
        // Waiting for the title ensures the detail has loaded, and so has been recorded, before
        // history is opened.
        waitFor(() -> title.getText().length() > 0);

        main.findViewById(R.id.tv_history).performClick();
        BrowsingHistoryActivity history = Robolectric.buildActivity(BrowsingHistoryActivity.class, started(BrowsingHistoryActivity.class)).setup().get();
        final RecyclerView rows = history.findViewById(R.id.rv_browsing_history);
        // Eleven entries in all: 10 on the first page, then one more after load-more, which is
        // news 3, the oldest.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        loadMore((SmartRefreshLayout) history.findViewById(R.id.refreshLayout), rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        View first = row(rows, 0);
        // Row 0 is the detail just opened and shows its loaded title.
        assertEquals(title.getText().toString(), text(first, R.id.tv_content));
        assertEquals("新闻3", ((NewsHistoryAdapter) rows.getAdapter()).getItem(10).title);

        // Two taps each open their news.
        first.performClick();
        assertEquals("1", started(NewsDetailsActivity.class).getStringExtra("id"));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is news 12, the last one the loop wrote, so rows run newest first.
        assertEquals("12", started(NewsDetailsActivity.class).getStringExtra("id"));

        // The right bar button clears the history. The adapter empties, and a freshly opened dao
        // on the same table also reads nothing.
        history.findViewById(R.id.tv_bar_right).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, new NewsHistoryDao(app, "user_" + user.id).getHistory(0, 10).size());
        // This table was opened before the clear and never written to, and it still reads empty
        // afterwards.
        assertEquals(0, otherAccount.getHistory(0, 10).size());
    }

    @Test
    public void personalHomeShowsMyArticlesPagedAndLeadsToEditAndContribute() throws Exception {
        // The login happens before launching, so the My tab opens in the logged-in state.
        logIn("13800000001");
        MainActivity main = launchToMyTab();
        main.findViewById(R.id.tv_home).performClick();
        PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class, started(PersonalHomeActivity.class)).setup().get();
        assertEquals("链上观察员", text(home, R.id.tv_name));
        final RecyclerView news = home.findViewById(R.id.rv_news);
        waitFor(() -> news.getAdapter().getItemCount() == 10);
        loadMore((SmartRefreshLayout) home.findViewById(R.id.refreshLayout), news);
        // Ten rows on the first page, twelve after one load-more.
        waitFor(() -> news.getAdapter().getItemCount() == 12);

        home.findViewById(R.id.tv_editor).performClick();
        // Each button is checked only by the screen it starts.
        started(PersonalInfoActivity.class);
        home.findViewById(R.id.tv_contribute).performClick();
        started(ContributeActivity.class);
    }
}
