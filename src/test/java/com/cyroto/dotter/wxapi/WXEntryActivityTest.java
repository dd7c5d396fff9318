/*
 * Runs a WeChat login end to end on stubs. A tap on the WeChat button sends an auth request as an
 * activity start aimed at the WeChat stub. WeChat.authorize answers that request for a user the
 * server does not yet know, which leads to phone binding. The stub AccountApi supplies the SMS
 * code, and the test finishes on the home screen. The saved user config must then join the
 * account's user id with the WeChat name and avatar.
 */
package com.cyroto.dotter.wxapi;

import static com.cyroto.gather_model_login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.dotter.R;
import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.gather_model_login.activity.TelLoginActivity;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.stubs.AccountApi;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.stubs.WeChat;
import com.cyroto.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** WeChat login; the WeChat app answers the auth request, a new WeChat user binds a phone and goes home. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Screen screen;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, handing the login screen back to LoginSteps.
        LoginSteps.unregister(screen);
    }

    @Test
    public void weChatUserBindsAPhoneAndGoesHome() throws Exception {
        screen = LoginSteps.openLoginScreen();
        LoginSteps.tickPolicyAndAllowStorage(screen);
        // The stub is installed before the tap so the app finds WeChat and sends the request.
        WeChat.install();
        screen.top().findViewById(R.id.btn_weixin_login).performClick();
        // The request goes out as an activity start; reading it from the shadow application also
        // removes it from the started-activity queue.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeChat.PACKAGE, request.getComponent().getPackageName());

        // The second value is checked below as the stored unionId; the nickname and the avatar URL
        // on the stub server end up in the user config.
        WeChat.authorize(request, "oWx-1", "uWx-1", "微信用户", "http://127.0.0.1:8091/page/avatar.png");
        // A WeChat user with no bound phone is sent to phone binding, not to home.
        waitFor(screen, () -> screen.top() instanceof TelLoginActivity);
        assertTrue(screen.texts().contains("绑定手机号"));
        assertEquals("uWx-1", SharedPreferenceUtils.getInstance("HcAgGather").getString("unionId"));

        String phone = "13900139001";
        ((EditText) screen.top().findViewById(R.id.et_phone_mum_box)).setText(phone);
        screen.click("获取验证码");
        // The code exists only once the stub account API has recorded sending it, so the test
        // polls for it.
        waitFor(screen, () -> AccountApi.codeSentTo(phone) != null);
        ((EditText) screen.top().findViewById(R.id.et_verify_code)).setText(AccountApi.codeSentTo(phone));
        screen.click("登录");

        waitFor(screen, () -> screen.top() instanceof NewHomeActivity);
        // Exactly one live home activity is allowed, so a second launch of home during this flow
        // fails the test.
        assertEquals(1, screen.started().stream().filter(a -> a instanceof NewHomeActivity && !a.isDestroyed()).count());
        // The request list is copied before streaming, so it is not walked while the stub server
        // may still be appending to it. A GET for the avatar shows that the app loaded the WeChat
        // image.
        waitFor(screen, () -> new ArrayList<>(AppServer.requests).stream().anyMatch(r -> r.startsWith("GET /page/avatar.png")));
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        // The user id comes from the phone account, while the name and image come from WeChat.
        assertEquals(AccountApi.userIdOf(phone), config.getUserId());
        assertEquals("微信用户", config.getName());
        assertEquals("http://127.0.0.1:8091/page/avatar.png", config.getImageUrl());
        assertTrue(!config.getToken().isEmpty());
    }
}
