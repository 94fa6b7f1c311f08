/*
 * Robolectric tests for the settings page and the pages it opens. They cover log out behind a
 * confirm dialog, the manual update check with and without a network, the red-ups switch that
 * recolours the project list, and the about and agreement pages filled from the server. Where
 * settings must report back to the main screen, the test passes the result over by hand, since
 * separately built Robolectric activities do not exchange results.
 */
package com.quatator.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.ui.activity.AboutActivity;
import com.quatator.finance.ui.activity.AgreementActivity;
import com.quatator.finance.ui.activity.MainActivity;
import com.quatator.finance.ui.activity.SettingActivity;
import com.quatator.finance.ui.fragment.ProjectAllFragment;
import com.quatator.finance.user.UserManager;
import com.quatator.finance.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 settings (log out, manual update check, red-up colours), J34a about us, J34b the user agreement. */
public class SettingsTest extends AppTest {

    @Test
    public void logOutAfterConfirmLeavesMyTabLoggedOut() throws Exception {
        // logIn returns the user whose name the My tab must show before settings is opened.
        UserInfo user = logIn("13900000034");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        waitFor(() -> user.name.equals(text(my, R.id.tv_nickname)));
        SettingActivity setting = openSettings(main, my);
        setting.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗?", text(confirm, android.R.id.message));
        // The negative button keeps the page open and the user logged in.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(setting.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn(setting));

        setting.findViewById(R.id.tv_logout).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(setting.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn(setting));
        // openSettings only peeked at the started intent, so it is still queued here to pair with
        // the settings result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // After the result the My tab clears its nickname, signature and gravitation.
        assertEquals("", text(my, R.id.tv_nickname));
        assertEquals("", text(my, R.id.tv_signature));
        assertEquals("", text(my, R.id.tv_gravitation));
        // A settings page opened while logged out hides the logout entry.
        assertEquals(View.GONE, Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void checkUpdateShowsProgressThenTheNewVersionOrNoNetwork() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_check_update).performClick();
        // A progress dialog shows while the check runs; the alert with the server's notes replaces
        // it.
        ProgressDialog checking = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(checking.isShowing());
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1. 新增快讯日历筛选\n2. 项目页支持多维度筛选\n3. 修复若干已知问题", text(update, android.R.id.message));
        press(update, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(update.isShowing());

        // With no active network the check shows a toast instead of a dialog.
        shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setting.findViewById(R.id.tv_check_update).performClick();
        assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redUpsSwitchRecoloursTheProjectList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup navigation = main.findViewById(R.id.ll_navigation);
        navigation.getChildAt(2).performClick();
        // Waits until the project list's first row is laid out.
        waitFor(() -> riseFall(main) != null);
        assertEquals(0xFFF04848, riseFall(main).getCurrentTextColor());

        View my = myTab(main);
        SettingActivity setting = openSettings(main, my);
        Switch redUps = setting.findViewById(R.id.sw_red_ups);
        // The switch starts on, and a click writes false to the preference.
        assertTrue(redUps.isChecked());
        redUps.performClick();
        assertFalse(PrefsUtils.isRedUps(setting));
        setting.finish();
        // The tab is clicked again so the rows are rebound and read the preference, turning the
        // rise from red to 0xFF1AACF7.
        navigation.getChildAt(2).performClick();
        assertEquals(0xFF1AACF7, riseFall(main).getCurrentTextColor());
    }

    @Test
    public void aboutAndAgreementShowTheServersTexts() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        RecyclerView rows = about.findViewById(R.id.rv_about);
        // The about list has three rows; row 2 holds the service phone.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("关于我们", text(about, R.id.tv_bar_page_title));
        assertEquals("客服电话:", text(rows.getChildAt(2), R.id.tv_type));
        assertEquals("400-800-1234", text(rows.getChildAt(2), R.id.tv_cooperator));

        setting.findViewById(R.id.tv_agreement).performClick();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // Only the start of the agreement is checked, since the text goes on.
        waitFor(() -> text(agreement, R.id.tv_content).startsWith("欢迎使用夸克财经。\n1. 用户注册即表示同意本协议全部条款。"));
        assertEquals("用户协议", text(agreement, R.id.tv_bar_page_title));
        // Opened from settings, the agreement page hides tv_agreed.
        assertEquals(View.GONE, agreement.findViewById(R.id.tv_agreed).getVisibility());
    }

    /** The settings page as My's setting entry opens it. */
    private static SettingActivity openSettings(MainActivity main, View my) {
        my.findViewById(R.id.tv_setting).performClick();
        // peekNextStartedActivity leaves the intent queued, so a test can still take it later for
        // receiveResult.
        Intent toSetting = shadowOf(main).peekNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
    }

    /** The rise/fall label of the project tab's first row, once it is shown. */
    private static TextView riseFall(MainActivity main) {
        advance(50);
        ProjectAllFragment f = fragment(main, ProjectAllFragment.class);
        // Both the fragment and the row can be missing while the tab loads; returning null then
        // lets waitFor keep polling.
        RecyclerView.ViewHolder row = f == null ? null : ((RecyclerView) f.getView().findViewById(R.id.rv_project)).findViewHolderForAdapterPosition(0);
        return row == null ? null : (TextView) row.itemView.findViewById(R.id.tv_rise_fall);
    }
}
