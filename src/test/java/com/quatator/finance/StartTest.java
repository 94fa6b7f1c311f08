/*
 * Checks app start-up and the main screen's navigation. launch() resolves the launcher intent as a
 * home screen would and starts LauncherActivity with it. The first launch shows the four-page
 * guide, while a second launch in the same test is expected to show the splash timer, so the guide
 * is only reached on the first start. The third test switches tabs, then checks the title bar,
 * where its three controls lead, and the Back key.
 */
package com.quatator.finance;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quatator.finance.ui.activity.ColumnActivity;
import com.quatator.finance.ui.activity.LauncherActivity;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.MyAeroliteActivity;
import com.quatator.finance.ui.activity.SearchActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** The launcher's intent, as the home screen sends it. */
    protected static Activity launch() {
        // Taking the launch intent from the package manager checks the manifest's launcher entry;
        // the assertion fails if that entry names another activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchShowsGuideThenMainScreen() {
        Activity launcher = launch();
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.vp_guide);
        View enter = launcher.findViewById(R.id.tv_into_app);
        // The guide has four pages, and the enter button stays hidden until the last one, index 3,
        // is current.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        // Entering starts MainActivity and finishes the launcher.
        started(MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void laterLaunchGoesThroughSplash() throws Exception {
        // The first launch is discarded; only the second launch is expected to show the splash
        // timer.
        launch();
        final Activity launcher = launch();
        assertNotNull(launcher.findViewById(R.id.tv_timer));
        // The splash starts MainActivity by itself after its countdown; peek waits for that start
        // without consuming it, so started can still read it.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        started(MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void tabsSwitchAndTitleBarFollows() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_navigation);
        View titleBar = main.findViewById(R.id.rl_title_bar);
        View right = main.findViewById(R.id.tv_bar_right);
        // Tabs are visited 1, 2, 3 and then 0, so every tab, tab 0 included, is entered from
        // another. Only tab 3 hides the whole title bar, and only tab 0 shows the right button.
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, titleBar.getVisibility());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, right.getVisibility());
        }
        // MainActivity asked for the permissions first
        started(PermissionActivity.class);
        // Started activities are read in order, so the permission request has to be consumed
        // before the bar buttons' targets are checked.
        main.findViewById(R.id.tv_bar_left).performClick();
        started(MyAeroliteActivity.class);
        main.findViewById(R.id.tv_bar_title).performClick();
        started(SearchActivity.class);
        right.performClick();
        // The right button starts ColumnActivity for a result with request code 1, so its answer
        // comes back to MainActivity.
        ShadowActivity.IntentForResult column = shadow.getNextStartedActivityForResult();
        assertEquals(ColumnActivity.class.getName(), column.intent.getComponent().getClassName());
        assertEquals(1, column.requestCode);

        // a volume key leaves the app in front; Back sends it to the background
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shadow.isTaskMovedToBack());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadow.isTaskMovedToBack());
    }
}
