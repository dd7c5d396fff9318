/*
 * Exercises LoginActivity through Screen, each test starting from LoginSteps.openLoginScreen and
 * unregistering its activities from EventBus afterwards. The first test covers the policy: phone
 * login is refused until the box is ticked. The policy and agreement links load their server URLs,
 * "不同意" and "同意" set the box, and a login then writes WGS84.crd. The others show that a stored
 * token makes a reopened LoginActivity finish at once, and that a saved userId alone reaches home
 * with that user's database.
 */
package com.cyroto.gather_model_login.activity;

import static com.cyroto.gather_model_login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.gather_model_login.R;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.cyroto.utils.view.condition.widget.CheckBox;
import com.didi.drouter.api.DRouter;
import com.hjq.permissions.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The login screen asks for the policy, shows its pages, and sets up the coordinate file before a login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Screen screen;

    @After
    public void tearDown() {
        LoginSteps.unregister(screen);
    }

    @Test
    public void newUserTicksThePolicyThenPhoneLoginOpens() throws Exception {
        screen = LoginSteps.openLoginScreen();
        screen.click("手机号登录");
        // With the box unticked, the button only toasts, and LoginActivity stays on top.
        assertEquals(app.getString(R.string.check_policy_and_rule), LoginSteps.toastText());
        assertTrue(screen.top() instanceof LoginActivity);

        CheckBox box = screen.top().findViewById(R.id.rb_check_policy_btn);
        screen.click("《隐私政策》");
        assertEquals(GlobalBuildConfig.SERVER_URL_POLICY, shadowOf((WebView) screen.top().findViewById(R.id.wv_private_policy)).getLastLoadedUrl());
        screen.click("不同意");
        assertFalse(box.isChecked());
        screen.click("《用户协议》");
        assertEquals(GlobalBuildConfig.SERVER_URL_AGREEMENT, shadowOf((WebView) screen.top().findViewById(R.id.wv_private_policy)).getLastLoadedUrl());
        screen.click("同意");
        assertTrue(box.isChecked());

        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        screen.click("手机号登录");
        assertTrue(screen.top() instanceof TelLoginActivity);
        assertTrue(screen.texts().contains("手机号登录"));
        // The file is polled for rather than checked once, because it may appear only after the
        // click returns; its content must contain "horzOperator=".
        File crd = new File(app.getExternalFilesDir(""), "WGS84.crd");
        waitFor(screen, () -> crd.isFile() && read(crd).contains("horzOperator="));
    }

    @Test
    public void storedTokenGoesStraightHome() throws Exception {
        screen = LoginSteps.openLoginScreen();
        LoginSteps.tickPolicyAndAllowStorage(screen);
        screen.click("手机号登录");
        LoginSteps.loginByPhone(screen, "13500135001");

        // Reopens the login route after a phone login. The new LoginActivity, the last one
        // started, must finish itself while home stays on top.
        DRouter.build("/activity/login").start();
        screen.settle();
        Activity login = screen.started().get(screen.started().size() - 1);
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.isFinishing());
        assertTrue(screen.top() instanceof NewHomeActivity);
    }

    @Test
    public void knownUserIdOpensAndSeedsThatUsersDatabase() throws Exception {
        screen = LoginSteps.openLoginScreen();
        // Only a userId is saved, with no token. The login button then goes home and creates
        // db/AgPointGather77.db for that id, with an empty token and a name cache of id 1.
        SharedPreferenceUtils.getInstance("HcAgGather").put("userId", "77");
        LoginSteps.tickPolicyAndAllowStorage(screen);
        screen.click("手机号登录");

        waitFor(screen, () -> screen.top() instanceof NewHomeActivity);
        assertTrue(new File(app.getExternalFilesDir(""), "db/AgPointGather77.db").isFile());
        assertEquals("", DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getToken());
        assertEquals(1L, DatabaseServiceManager.getInstance().getNameService().getNameCache().getId());
    }

    /**
     * Returns "" when the file can't be read yet, so the polling condition stays false instead of
     * throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
