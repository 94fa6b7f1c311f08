/*
 * Drives the My tab's recommend entry end to end under Robolectric: a logged-in user opens the
 * share sheet, and each of its three actions is checked in turn. The WeChat actions are observed
 * in two ways: through the toast while WeChat is absent, and through the started activity's
 * SendMessageToWX request once it is installed. The copy action is observed on the system
 * clipboard. Order matters: the not-installed click runs before installWeChat, and started
 * activities are cleared before the timeline click so the next one read is the share intent.
 */
package com.quatator.finance;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.dialog.share.ShareAppDialog;
import com.quatator.finance.ui.activity.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J33 recommending the app from My, through J35 the WeChat share (and the copied link). */
public class ShareTest extends AppTest {

    @Test
    public void recommendSendsTheUsersAppLinkToWeChatOrTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = logIn("13900000033");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        // The nickname appearing means the My tab has loaded the logged-in user, so the sheet
        // opened next works with that user.
        waitFor(() -> user.name.equals(text(my, R.id.tv_nickname)));
        // The expected link carries the user's id as its from parameter; an id of 7 gives
        // ...app?from=7.
        String link = "https://m.newsfeed.example/app?from=" + user.id;
        my.findViewById(R.id.tv_recommend).performClick();
        // The sheet is a dialog fragment added under the tag shareApp, and its Dialog holds the
        // three action views.
        ShareAppDialog share = (ShareAppDialog) main.getSupportFragmentManager().findFragmentByTag("shareApp");
        Dialog sheet = share.getDialog();

        // WeChat not installed: the SDK says so and the code's toast shows
        sheet.findViewById(R.id.tv_we_chat).performClick();
        assertEquals("请检查微信是否安装!", ShadowToast.getTextOfLatestToast());

        // WeChat stands in as an installed package: the timeline gets the app's webpage card
        installWeChat();
        shadowOf(app).clearNextStartedActivities();
        sheet.findViewById(R.id.tv_friends_circle).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Rebuilding the request from the intent's extras reads back what the app handed to the
        // SDK, so scene, URL, title and description can be compared field by field.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(app.getString(R.string.share_app_title), req.message.title);
        assertEquals(app.getString(R.string.share_app_desc), req.message.description);

        // Copy puts the title, a newline and the link on the clipboard, shows the success toast
        // and dismisses the sheet.
        sheet.findViewById(R.id.tv_copy_link).performClick();
        assertEquals("链接复制成功！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.share_app_title) + "\n" + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(sheet.isShowing());

        // shown again, the same sheet copies the title and the bare link once more
        shadowOf(Looper.getMainLooper()).idle();
        share.showDialog(main, "shareApp");
        share.getDialog().findViewById(R.id.tv_copy_link).performClick();
        assertEquals(app.getString(R.string.share_app_title) + "\n" + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
