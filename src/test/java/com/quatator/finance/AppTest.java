package com.quatator.finance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.facade.TradeFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.server.Server;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.fragment.MyFragment;
import com.quatator.finance.user.UserManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in-process for each test class, and the
 * app's hosts point at it through HttpUtil's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * There is one server per test class, and startServer replaces it.
     */
    protected static Server server;

    /** The user behind each phone, logged in once per server (it sends one SMS code a minute). */
    private static final Map<String, UserInfo> users = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.url());
        // Cached users belong to the previous server, whose tokens the new server does not know.
        users.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The property is cleared so that later classes never reach a stopped server.
        System.clearProperty(HttpUtil.SERVER_PROPERTY);
    }

    /**
     * Runs the main looper until the condition holds (the server answers on OkHttp's threads and
     * the callbacks are posted back to the main thread).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds of wall time. The looper is idled, not advanced, so delayed
        // posts do not fire here.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives OkHttp's threads time to answer.
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets the main looper's clock run, so that delayed posts (countdowns, slides) fire. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Logs the phone's user in through the app's login API (SMS code from the server, then login) and
     * saves it as the login screen does.
     */
    protected static UserInfo logIn(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Later calls for the same phone skip the SMS round trip and only save the cached user.
        if (!users.containsKey(phone)) {
            TradeFacade login = new TradeFacade(app);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            // An array is used so the anonymous callback can set the flag, since a captured local
            // must be effectively final.
            boolean[] sent = {false};
            login.sendSmsCode(params, new EmptyResultCallback<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse response) {
                    sent[0] = true;
                }
            });
            waitFor(() -> sent[0]);
            // The code comes straight from the server's record for this phone instead of from an
            // SMS.
            params.put("code", Server.lastSmsCode(phone));
            login.login(params, new EmptyResultCallback<HttpResponse<UserInfo>>() {
                @Override
                public void onSuccess(HttpResponse<UserInfo> response) {
                    users.put(phone, response.data);
                }
            });
            waitFor(() -> users.containsKey(phone));
        }
        // The user is saved on every call, so the app acts as this phone's user even after another
        // phone logged in.
        UserManager.getInstance().saveUserInfo(app, users.get(phone));
        return users.get(phone);
    }

    /** The data of a server call (path and query after /v2/). */
    protected static JSONObject call(String request) throws Exception {
        try (InputStream in = new URL(server.url() + "/v2/" + request).openStream()) {
            // The \\A delimiter reads the whole stream as one token. Only the answer's data object
            // is returned.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    /** The text of the view with the id in parent (a view, an activity or a dialog). */
    protected static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The row at position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // findViewByPosition stays null until the row is laid out.
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // This returns null when no attached fragment has that type.
        return null;
    }

    /** Switches the main screen to its My tab (tab 3), dropping what the screen started by itself, and returns the tab's view. */
    protected static View myTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_navigation)).getChildAt(3).performClick();
        // These intents are dropped so that started() sees only what the test itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return fragment(main, MyFragment.class).getView();
    }

    /** The activity started last, checked to be of the given class. */
    protected static Intent started(Class<?> type) {
        // This takes the oldest intent not yet taken, so any earlier unread intent comes out
        // first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A tap on the dialog's button; the dialog hands the tap on through the main looper. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the click handler that the dialog posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap at (x, y) on the view. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share one down time and come 50 ms apart, which makes a tap and not a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger drag of dy pixels over the view (dy > 0 pulls down to refresh, dy < 0 pulls up to load more), from
     * 10 px inside the edge it moves away from; it rests before lifting, so that it does not fling.
     */
    protected static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts 10 px inside an edge: the bottom for a pull up, the top for a pull down.
        float y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are at least 4 moves of at most about 20 px each; for example, -600 gives 30 moves
        // of 20 px.
        int steps = Math.max(4, Math.abs(dy) / 20);
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / (float) steps, 0));
        }
        // A last move one second later at the same spot brings the velocity to zero, so the lift
        // does not fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 10 + 1001, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolls the list to its end, then pulls up for the next page. */
    protected static void loadMore(SmartRefreshLayout layout, RecyclerView list) {
        // The last item is brought into view first, because the pull up only loads at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, -600);
    }

    /** WeChat stands in as an installed package. */
    protected static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // After this, code that looks up com.tencent.mm through the package manager finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
