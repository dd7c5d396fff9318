/*
 * Logs in by phone through LoginSteps, then revokes the token held in the saved user config on the
 * stub AppServer, so the app's next server call is refused. Opening the field screen triggers that
 * call. The test then confirms the expiry notice and checks that the session is gone from both
 * stores it lives in: the database user config and the "HcAgGather" preferences.
 */
package com.cyroto.dotter;

import static com.cyroto.gather_model_login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_field.view.activity.FieldActivity;
import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.gather_model_login.activity.LoginActivity;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A token that the server no longer knows ends the session: notice, user cleared, back to login. */
@RunWith(RobolectricTestRunner.class)
public class LoutOutWaitManagerTest {
    private Screen screen;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, handing the screen opened by LoginSteps back to it.
        LoginSteps.unregister(screen);
    }

    @Test
    public void expiredTokenClearsTheUserAndOpensLogin() throws Exception {
        screen = LoginSteps.openLoginScreen();
        LoginSteps.tickPolicyAndAllowStorage(screen);
        screen.click("手机号登录");
        LoginSteps.loginByPhone(screen, "13600136001");
        // The token is read from the freshly saved config, so the revoked session is exactly the
        // one this login created, while the app still holds it locally.
        AppServer.revokeToken(DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getToken());

        // Opening the field tile is what makes the app call the server with the revoked token.
        screen.click("田块");
        assertTrue(screen.top() instanceof FieldActivity);
        waitFor(screen, () -> screen.texts().contains("登录过期，请重新登录"));
        screen.click("确定");

        assertTrue(screen.top() instanceof LoginActivity);
        assertNull(DatabaseServiceManager.getInstance().getUserConfigService().getConfig());
        // Besides the database row, the user id kept in preferences must read back empty.
        assertEquals("", SharedPreferenceUtils.getInstance("HcAgGather").getString("userId"));
    }
}
