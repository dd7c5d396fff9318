package com.cyroto.gather_model_login.activity;

import static com.cyroto.gather_model_login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.gather_model_login.R;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.cyroto.utils.view.condition.widget.CheckBox;
import com.hjq.permissions.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** J12: the login screen asks for the policy, shows its pages, and sets up the coordinate file before a login. */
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
        assertEquals(app.getString(R.string.check_policy_and_rule), LoginSteps.toastText());
        assertTrue(screen.top() instanceof LoginActivity);

        screen.click("《用户协议》");
        WebView page = screen.top().findViewById(R.id.wv_private_policy);
        assertEquals(GlobalBuildConfig.SERVER_URL_AGREEMENT, shadowOf(page).getLastLoadedUrl());
        screen.click("同意");
        assertTrue(((CheckBox) screen.top().findViewById(R.id.rb_check_policy_btn)).isChecked());

        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        screen.click("手机号登录");
        assertTrue(screen.top() instanceof TelLoginActivity);
        assertTrue(screen.texts().contains("手机号登录"));
        File crd = new File(app.getExternalFilesDir(""), "WGS84.crd");
        waitFor(screen, () -> crd.isFile() && read(crd).contains("horzOperator="));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
