/*
 * Tests the home feed, channel filtering through the column screen, the news detail page and the
 * in-app browser, against the data the server returns. The home test covers slides, the inline ad,
 * paging and refresh. The column test shows the chosen channels coming back as an activity result
 * and being sent out again as the tagsId extra. The detail test checks content, collecting
 * (confirmed by asking the server for the user's collection ids), sharing to the clipboard and the
 * history entry. Private helpers find rows and slide pages and query the collection list.
 */
package com.quatator.finance;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONPath;
import com.quatator.finance.adapter.NewsListAdapter;
import com.quatator.finance.bean.NewsInfo;
import com.quatator.finance.bean.SlideInfo;
import com.quatator.finance.bean.TagsInfo;
import com.quatator.finance.cache.NewsHistoryDao;
import com.quatator.finance.dialog.share.ShareNewsDialog;
import com.quatator.finance.ui.activity.BrowserActivity;
import com.quatator.finance.ui.activity.ColumnActivity;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.NewsDetailsActivity;
import com.quatator.finance.ui.activity.ProjectDetailsActivity;
import com.quatator.finance.view.SlideViewPager;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

    @Test
    public void homeFeedSlidesAdRefreshLoadMoreAndTaps() throws Exception {
        MainActivity main = startMain();
        RecyclerView feed = main.findViewById(R.id.rv_home);
        SlideViewPager slides = main.findViewById(R.id.vp_home);
        // The feed holds 10 news plus one ad row, 11 in all, and the slides must also be loaded
        // before anything is read.
        waitFor(() -> feed.getAdapter().getItemCount() == 11 && slides.getAdapter().getCount() > 0);
        // 10 news with the ad at index 4, also shown above the list
        assertEquals("星链生态周报：链上活跃地址创年内新高", text(feed, 0, R.id.tv_title));
        // Position 4 is identified as the ad by its view type, not by its content.
        assertEquals(NewsListAdapter.ItemType.ADVERTISEMENT.ordinal(), feed.getAdapter().getItemViewType(4));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_advertisement).getVisibility());
        // the ad row shows the ad's title and, once loaded, its image in place of the placeholder
        assertEquals("夸克财经年度峰会", text(feed, 4, R.id.tv_title));
        ImageView adImage = feed.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_advertisement);
        // Waiting for a drawable from a resource other than the placeholder shows the image has
        // finished loading.
        waitFor(() -> adImage.getDrawable() != null && shadowOf(adImage.getDrawable()).getCreatedFromResId() != R.mipmap.ic_0032);

        // slides advance every 4 s, the dots follow
        int first = slides.getCurrentItem();
        // Advancing 4000 ms of scheduler time fires exactly one automatic slide change.
        advance(4000);
        assertEquals(first + 1, slides.getCurrentItem());
        // The indicator's private selectedPoint must be 1 after one step, which holds when the
        // pager started on its first slide.
        assertEquals(1, (int) ReflectionHelpers.getField(main.findViewById(R.id.pv_home_point), "selectedPoint"));

        // a slide, a news item and the ad open their pages; a second slide tap opens its page too
        slide(slides, 0).performClick();
        assertEquals("https://m.newsfeed.example/topic/stablecoin", started(BrowserActivity.class).getStringExtra("url"));
        slide(slides, 2).performClick();
        assertEquals("https://m.newsfeed.example/summit", started(BrowserActivity.class).getStringExtra("url"));
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", started(NewsDetailsActivity.class).getStringExtra("id"));
        // Tapping the ad row opens the same address as the ad's slide.
        feed.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("https://m.newsfeed.example/summit", started(BrowserActivity.class).getStringExtra("url"));

        // pull up at the end loads more while the total (24) exceeds what is shown
        View refresh = main.findViewById(R.id.refreshLayout);
        // The scroll container two levels above the feed is what shifts during an over-pull; its
        // translation shows whether a pull is still pending.
        View scroll = (View) feed.getParent().getParent();
        drag(refresh, -3000);
        // 24 news in total: the first load-more adds 10 (21 rows with the ad), and the second adds
        // the last 4 (25).
        waitFor(() -> feed.getAdapter().getItemCount() == 21);
        drag(refresh, -3000);
        waitFor(() -> feed.getAdapter().getItemCount() == 25);
        drag(refresh, -3000);
        // With nothing left to load, a third pull must not leave the list displaced.
        assertEquals(0f, scroll.getTranslationY(), 0f);

        // back to the top, then pull down: page 1 and the slides again
        drag(refresh, 6000);
        drag(refresh, 400);
        // After the refresh, both the feed and the slides are back where they started.
        waitFor(() -> feed.getAdapter().getItemCount() == 11 && slides.getCurrentItem() == first);
        // a reused row shows its own item's tags only (news 5 carries one tag)
        List<NewsInfo> items = ReflectionHelpers.getField(feed.getAdapter(), "news");
        for (int i = 0; i < items.size(); i++) {
            List<TagsInfo> own = items.get(i).tag;
            if (items.get(i).ad == null) {
                // The second tag shows in tv_tags1, and with fewer than two tags the field must be
                // empty, which catches a recycled row keeping another item's text.
                assertEquals(own.size() > 1 ? own.get(1).name : "", text(row(feed, i), R.id.tv_tags1));
            }
        }
    }

    @Test
    public void channelsPickedInColumnFilterTheHomeFeed() throws Exception {
        MainActivity main = startMain();
        RecyclerView feed = main.findViewById(R.id.rv_home);
        waitFor(() -> feed.getAdapter().getItemCount() == 11);
        main.findViewById(R.id.tv_bar_right).performClick();
        // The column screen is started for a result, so its intent is peeked from the result
        // requests.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(ColumnActivity.class.getName(), request.intent.getComponent().getClassName());

        ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class, request.intent).setup().get();
        RecyclerView tags = column.findViewById(R.id.rv_column);
        waitFor(() -> tags.getAdapter().getItemCount() == 8);
        for (int i = 0; i < 8; i++) {
            TextView tag = tags.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_tags);
            // A tap toggles a channel; only the two whose ids later appear as "2,8" are picked.
            if (tag.getText().equals("政策") || tag.getText().equals("观点")) {
                tag.performClick();
            }
        }
        column.findViewById(R.id.tv_finish).performClick();
        assertTrue(column.isFinishing());
        // The two activities are built separately, so the result is handed back to the main screen
        // by hand.
        shadowOf(main).receiveResult(request.intent, shadowOf(column).getResultCode(), shadowOf(column).getResultIntent());

        // news 2, 6, 9, 14, 16, 20, 24 carry 政策 (2) or 观点 (8); plus the ad
        waitFor(() -> feed.getAdapter().getItemCount() == 8);
        assertEquals("多地出台数字资产监管细则，合规成行业共识", text(feed, 0, R.id.tv_title));
        main.findViewById(R.id.tv_bar_right).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        // The picked ids go back out as a comma-separated extra, and the reopened column screen
        // shows them selected.
        assertEquals("2,8", again.getStringExtra("tagsId"));

        // both unticked: all news again, also after a pull, and no channel is kept
        column = Robolectric.buildActivity(ColumnActivity.class, again).setup().get();
        RecyclerView picked = column.findViewById(R.id.rv_column);
        waitFor(() -> picked.getAdapter().getItemCount() == 8);
        for (int i = 0; i < 8; i++) {
            View tag = picked.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_tags);
            // Clicking only the selected tags unticks exactly the two picked before.
            if (tag.isSelected()) {
                tag.performClick();
            }
        }
        column.findViewById(R.id.tv_finish).performClick();
        shadowOf(main).receiveResult(again, shadowOf(column).getResultCode(), shadowOf(column).getResultIntent());
        // With no channel picked the filter is dropped: 10 news plus the ad again.
        waitFor(() -> feed.getAdapter().getItemCount() == 11);
        drag(main.findViewById(R.id.refreshLayout), 400);
        // A pull must keep all news showing rather than bring back the earlier filter.
        waitFor(() -> feed.getAdapter().getItemCount() == 11);
        assertEquals("星链生态周报：链上活跃地址创年内新高", text(feed, 0, R.id.tv_title));
        main.findViewById(R.id.tv_bar_right).performClick();
        // An empty string, not a missing extra, is sent when no channel is kept.
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("tagsId"));
    }

    @Test
    public void newsDetailShowsCollectsSharesAndGoesToHistory() throws Exception {
        // The token is kept so the server's collection list can be queried directly.
        String token = logIn("13800000001").accessToken;
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                new Intent(app(), NewsDetailsActivity.class).putExtra("id", "1")).setup().get();
        TextView title = details.findViewById(R.id.tv_news_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("星链生态周报：链上活跃地址创年内新高", title.getText().toString());
        assertTrue(text(details, R.id.tv_read_count).startsWith("阅读量："));
        assertEquals("夸克编辑部", text(details, R.id.tv_name));
        WebView content = details.findViewById(R.id.wv_news);
        // The article body is loaded through loadDataWithBaseURL, so the shadow's last data is
        // searched for a phrase from it.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("活跃地址数突破120万"));
        TagFlowLayout tags = details.findViewById(R.id.tfl_tags);
        assertEquals("行业", text(tags.getChildAt(0), R.id.tv_tags));
        assertTrue(((RecyclerView) details.findViewById(R.id.rv_news)).getAdapter().getItemCount() > 0);
        assertEquals("星链", text(details, R.id.tv_title));

        // project card and ad open their pages
        details.findViewById(R.id.i_notice).performClick();
        assertEquals("1", started(ProjectDetailsActivity.class).getStringExtra("id"));
        details.findViewById(R.id.fl_advertisement).performClick();
        assertEquals("https://m.newsfeed.example/summit", started(BrowserActivity.class).getStringExtra("url"));

        // collect, then uncollect
        details.findViewById(R.id.iv_collect).performClick();
        // Collecting is asynchronous; after the success toast the icon is selected and the server
        // lists id 1.
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(details.findViewById(R.id.iv_collect).isSelected());
        assertTrue(collected(token).contains("1"));
        details.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        // Uncollecting is confirmed on the server as well.
        assertFalse(collected(token).contains("1"));

        details.findViewById(R.id.iv_share).performClick();
        // The dialog is looked up by the tag it was shown with.
        ShareNewsDialog share = (ShareNewsDialog) details.getSupportFragmentManager().findFragmentByTag("NewsDetailsActivity");
        assertTrue(share.getDialog().isShowing());
        assertEquals("https://m.newsfeed.example/news/1", share.shareUrl);
        // copied, shown again and copied: the title and the bare link each time
        share.getDialog().findViewById(R.id.tv_copy_link).performClick();
        // Idling runs whatever the copy click posted before the dialog is shown again.
        shadowOf(Looper.getMainLooper()).idle();
        share.showDialog(details, "NewsDetailsActivity");
        // A second copy must still give the title, a newline and the bare link, with nothing
        // carried over from the first copy.
        share.getDialog().findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(title.getText() + "\nhttps://m.newsfeed.example/news/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Opening the detail placed news 1 first in the history table for user id 1.
        NewsHistoryDao history = new NewsHistoryDao(app(), "user_1");
        assertEquals("1", history.getHistory(0, 10).get(0).id);
        history.close();
    }

    @Test
    public void browserBackGoesBackInThePageFirst() {
        String home = "https://m.newsfeed.example/topic/stablecoin";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app(), BrowserActivity.class).putExtra("url", home)).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        // History entries are pushed by hand so the shadow WebView has a page to go back to.
        shadowOf(web).pushEntryToHistory(home);
        // a link in the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.newsfeed.example/summit");
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());

        // With history present, back steps the page back and keeps the activity open.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home, web.getUrl());
        assertFalse(browser.isFinishing());
        // The bar's left button then closes the browser.
        browser.findViewById(R.id.tv_bar_left).performClick();
        assertTrue(browser.isFinishing());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity as the splash starts it. */
    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row must be laid out at that position; otherwise findViewHolderForAdapterPosition
        // returns null.
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /** The slide pager's page that shows the given slide. */
    private static View slide(SlideViewPager slides, int index) {
        // Children are searched instead of indexed, because child order need not follow slide
        // order. Slide ids start at 1, so index 0 matches id 1.
        for (int i = 0; i < slides.getChildCount(); i++) {
            Object tag = slides.getChildAt(i).getTag();
            if (tag instanceof SlideInfo && ((SlideInfo) tag).id == index + 1) {
                return slides.getChildAt(i);
            }
        }
        // Fails the test when no attached page shows that slide.
        throw new AssertionError("no page for slide " + index);
    }

    /** The ids of the user's collected news as the server lists them. */
    private static List<?> collected(String token) throws Exception {
        // The JSONPath $.list.id gathers the id of every entry in the response's list, so
        // membership of a news id can be tested.
        return (List<?>) JSONPath.eval(call("user/CollectNewsList?limit=50&token=" + token), "$.list.id");
    }
}
