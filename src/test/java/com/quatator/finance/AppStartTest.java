/*
 * Checks that the manifest's application class is AppManager and that UserManager keeps a saved
 * user. After saving, the user counts as logged in, its token and id can be read back, and init
 * copies it into AppConfig.userInfo.
 */
package com.quatator.finance;

import android.app.Application;

import com.quatator.finance.bean.UserInfo;
import com.quatator.finance.manager.AppManager;
import com.quatator.finance.session.AppConfig;
import com.quatator.finance.user.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void applicationFromManifestStartsAndUserManagerTracksLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppManager);
        UserManager users = UserManager.getInstance();
        // Robolectric gives each test a fresh application, so no user is saved yet.
        assertFalse(users.isLoggedIn(app));

        UserInfo user = new UserInfo();
        user.id = "7";
        user.accessToken = "token-7";
        users.saveUserInfo(app, user);

        assertTrue(users.isLoggedIn(app));
        assertEquals("token-7", users.getToken(app));
        assertEquals("7", users.getUserId(app));
        // init reloads the saved user into the static AppConfig.userInfo.
        users.init(app);
        assertEquals("7", AppConfig.userInfo.id);
    }
}
