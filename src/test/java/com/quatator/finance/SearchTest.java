/*
 * Robolectric tests for the search page opened from the main title bar. One test checks the
 * results list, which holds four sections (news, alerts, projects and authors), and its more
 * links, which search again for up to 100 of each. It also checks that a news result opens its
 * detail. The other test covers the empty-keyword toast, the hot words, and the history stored in
 * PrefsUtils as a JSON array, newest first. Counts in the waits follow the seed figures stated in
 * the comments.
 */
package com.quatator.finance;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.NewsDetailsActivity;
import com.quatator.finance.ui.activity.SearchActivity;
import com.quatator.finance.util.PrefsUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: search from the main title bar, its results, history and hot words. */
public class SearchTest extends AppTest {

    @Test
    public void keywordShowsFourSectionsMoreNewsAndANewsResultOpensItsDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears activities started during main's setup, so started finds the one the title-bar
        // click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tv_bar_title).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();

        ((EditText) search.findViewById(R.id.et_search)).setText("链");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = search.findViewById(R.id.rv_search);
        // seed: 12 news, 14 alerts, 6 projects, 1 author match "链"; 10 of each at most
        waitFor(() -> results.getAdapter().getItemCount() == 27);
        // Each section's view type equals its index, and the sections start at 0, 10, 20 and 26.
        int[] sectionStarts = {0, 10, 20, 26};
        for (int type = 0; type < 4; type++) {
            assertEquals(type, results.getAdapter().getItemViewType(sectionStarts[type]));
        }
        assertEquals("新闻", text(row(results, 0), R.id.tv_type));
        // 快讯, 项目 and 作者 rows show their items, a section's header on its first row and its link on its last
        View alert = row(results, 10);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.tv_type).getVisibility());
        assertEquals("星链链上活跃地址突破120万，创年内新高。", text(alert, R.id.tv_title));
        assertTrue(text(alert, R.id.tv_date).matches("\\d{4}年\\d{2}月\\d{2}日"));
        assertEquals(View.GONE, alert.findViewById(R.id.tv_more).getVisibility());
        // Row 21 is the second project row, so it has no section header.
        assertEquals(View.GONE, row(results, 21).findViewById(R.id.tv_type).getVisibility());
        assertEquals("星链", text(row(results, 20), R.id.tv_title));
        assertEquals("链上观察员", text(row(results, 26), R.id.tv_name));

        // each section's link searches again for 100 of each, as 查看更多新闻 does
        for (int last : new int[]{19, 25}) {
            row(results, last).findViewById(R.id.tv_more).performClick();
            waitFor(() -> results.getAdapter().getItemCount() == 12 + 14 + 6 + 1);
            search.findViewById(R.id.tv_search).performClick();
            waitFor(() -> results.getAdapter().getItemCount() == 27);
        }

        // 查看更多新闻 on the last news row asks for 100 of each
        View more = row(results, 9).findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 12 + 14 + 6 + 1);

        View first = row(results, 0);
        String title = text(first, R.id.tv_title);
        first.performClick();
        // The detail is built from the intent the result click started, and it shows the same
        // title.
        Intent detailIntent = shadowOf(search).getNextStartedActivity();
        NewsDetailsActivity detail = Robolectric.buildActivity(NewsDetailsActivity.class, detailIntent).setup().get();
        waitFor(() -> title.equals(text(detail.getWindow().getDecorView(), R.id.tv_news_title)));
    }

    @Test
    public void historyRowsAndHotWordsSearchAgainAndCanBeDeleted() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        // Searching with no keyword shows a toast and sends nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键词！", ShadowToast.getTextOfLatestToast());

        // hot words are the server's most searched words
        TagFlowLayout hot = search.findViewById(R.id.tfl_hot_search);
        waitFor(() -> hot.getVisibility() == View.VISIBLE);
        assertEquals("星链", text(hot.getChildAt(0), R.id.tv_tags));
        RecyclerView history = search.findViewById(R.id.rv_search_history);
        // With no history yet, the history list stays hidden.
        assertEquals(View.GONE, history.getVisibility());

        RecyclerView results = search.findViewById(R.id.rv_search);
        hot.getChildAt(0).performClick();
        // seed: 2 news, 2 alerts, 1 project match "星链"
        waitFor(() -> results.isShown() && results.getAdapter().getItemCount() == 5);
        // Back leaves the results and shows the history, which now holds the keyword searched.
        search.onBackPressed();
        waitFor(() -> history.isShown() && history.getAdapter().getItemCount() == 1);

        ((EditText) search.findViewById(R.id.et_search)).setText("链");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> results.isShown() && results.getAdapter().getItemCount() == 27);
        search.onBackPressed();
        waitFor(() -> history.isShown() && history.getAdapter().getItemCount() == 2);
        // The newest keyword is at row 0.
        assertEquals("链", text(row(history, 0), R.id.tv_key));

        // a history row searches its word again
        row(history, 1).performClick();
        waitFor(() -> results.isShown() && results.getAdapter().getItemCount() == 5);
        assertEquals("星链", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        search.onBackPressed();
        waitFor(() -> history.isShown() && "星链".equals(text(row(history, 0), R.id.tv_key)));

        // Deleting row 1 (链) leaves one keyword, stored as a JSON array.
        row(history, 1).findViewById(R.id.tv_delete).performClick();
        assertEquals("[\"星链\"]", PrefsUtils.getSearchHistory(search));
        // The page's delete clears the whole history, so the stored value is null and the list is
        // hidden.
        search.findViewById(R.id.tv_delete).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertNull(PrefsUtils.getSearchHistory(search));
    }
}
