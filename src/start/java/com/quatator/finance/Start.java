package com.quatator.finance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatator.finance.http.HttpUtil;
import com.quatator.finance.server.Server;
import com.quatator.finance.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): starts the stand-in server, launches the app as Android
 * does (the Application from the manifest, then LauncherActivity by its launcher intent) under
 * Robolectric, lets the splash hand over to the main screen, prints the texts on it and writes
 * target/screenshot.png. It asserts nothing and is no test; JUnit only because Robolectric runs
 * through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 asks for any free port. The app finds the server through the system property set
        // next.
        Server server = Server.start(0);
        System.setProperty(HttpUtil.SERVER_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        // the guide belongs to the first launch; this one is a later launch, so the splash shows
        PrefsUtils.isFirstLaunch(app);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = start(launch);
        Intent next;
        // This waits as long as needed. The splash's delay runs on the looper clock that idle
        // advances.
        while ((next = shadowOf(launcher).getNextStartedActivity()) == null) {
            idle();
        }
        Activity main = start(next);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.rv_home);
        // The feed counts as loaded once its adapter holds at least one item.
        while (feed.getAdapter() == null || feed.getAdapter().getItemCount() == 0) {
            idle();
        }
        // This runs five seconds of real time, and each pass also moves the looper clock 20 ms.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            idle(); // the images
        }

        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(main.getWindow().getDecorView());
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view, which is the w411dp-h891dp screen
        // set in @Config.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // that first draw starts the images' cross-fades; the second, a second later, shows them
        idle(1000);
        decor.draw(new Canvas(bitmap));
        // This is a relative path, so a target directory must already exist in the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        // This is the latest dialog ever shown; the isShowing check skips one that was already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // This drains every intent that main started, oldest first.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            System.out.println("Started by " + main.getClass().getSimpleName() + ": " + next.getComponent().getClassName());
        }
        server.stop();
    }

    /** Creates, starts and resumes the activity the intent names, as Android would. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The activity class is looked up by the component name the intent carries.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private static void idle() throws InterruptedException {
        idle(20);
    }

    /** Lets the main looper's clock run for the given time, then a little real time for the other threads. */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // idleFor only moves the simulated clock, so the real sleep gives OkHttp's threads time to
        // answer.
        Thread.sleep(20);
    }

    private static void printTexts(View view) {
        // A view with no visible area is skipped, together with its whole subtree.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", "\n  "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
