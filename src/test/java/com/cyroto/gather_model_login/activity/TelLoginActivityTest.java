/*
 * Tests the phone and SMS-code login screen. setUp opens the login screen, ticks the policy,
 * grants storage and taps "手机号登录", so every test starts on TelLoginActivity. Tests type into the
 * phone and code fields with type(), tap buttons by their text and count AppServer.requests to see
 * what reached the server. Cases cover a full login to home, a wrong code, input checks that send
 * nothing, and an unreachable server.
 */
package com.cyroto.gather_model_login.activity;

import static com.cyroto.gather_model_login.LoginSteps.toastText;
import static com.cyroto.gather_model_login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_abline.view.activity.AbLineActivity;
import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.gather_model_login.R;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.stubs.AccountApi;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.global.GlobalBuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Phone and SMS-code login against the server stand-in, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class TelLoginActivityTest {
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        screen = LoginSteps.openLoginScreen();
        LoginSteps.tickPolicyAndAllowStorage(screen);
        screen.click("手机号登录");
        assertTrue(screen.top() instanceof TelLoginActivity);
    }

    @After
    public void tearDown() {
        LoginSteps.unregister(screen);
    }

    @Test
    public void phoneLoginWithTheCodeFromTheServerGoesHome() throws Exception {
        String phone = "13800138001";
        type(R.id.et_phone_mum_box, phone);
        screen.click("获取验证码");
        waitFor(screen, () -> AccountApi.codeSentTo(phone) != null);
        type(R.id.et_verify_code, AccountApi.codeSentTo(phone));
        // Counts the requests before the login, so the banner search below looks only at what home
        // sent afterwards.
        int requests = AppServer.requests.size();
        screen.click("登录");

        waitFor(screen, () -> screen.top() instanceof NewHomeActivity);
        // In start order, the NewHomeActivity at index 1 must be on top and be the only
        // undestroyed one, so the login did not stack a second home.
        assertSame(screen.started().get(1), screen.top());
        assertEquals(1, screen.started().stream().filter(a -> a instanceof NewHomeActivity && !a.isDestroyed()).count());
        // Copies the list before streaming, so the stream reads a snapshot while further requests
        // may still be recorded.
        waitFor(screen, () -> new ArrayList<>(AppServer.requests).stream().skip(requests)
                .anyMatch(r -> r.startsWith("GET /banner/list")));
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        assertEquals(AccountApi.userIdOf(phone), config.getUserId());
        assertEquals(phone, config.getPhone());
        assertFalse(config.getToken().isEmpty());
        assertEquals(config.getUserId(), SharedPreferenceUtils.getInstance("HcAgGather").getString("userId"));
        assertTrue(screen.started().get(2) instanceof LoginActivity);
        assertTrue(screen.started().get(2).isFinishing());
        // Home is usable after the login: its "AB线任务" tile opens AbLineActivity.
        screen.click("AB线任务");
        assertTrue(screen.top() instanceof AbLineActivity);
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndSavesNothing() throws Exception {
        String phone = "13800138002";
        type(R.id.et_phone_mum_box, phone);
        screen.click("获取验证码");
        waitFor(screen, () -> AccountApi.codeSentTo(phone) != null);
        // Always differs from the sent code: "111111" when the server sent "000000", otherwise
        // "000000".
        String wrong = AccountApi.codeSentTo(phone).equals("000000") ? "111111" : "000000";
        type(R.id.et_verify_code, wrong);
        screen.click("登录");

        waitFor(screen, () -> "验证码错误".equals(toastText()));
        assertTrue(screen.top() instanceof TelLoginActivity);
        assertNull(DatabaseServiceManager.getInstance().getUserConfigService().getConfig());
        assertEquals("", SharedPreferenceUtils.getInstance("HcAgGather").getString("userId"));
    }

    /**
     * No phone toasts "请输入手机号码！", "2380013800" shows tv_phone_check, and an empty code toasts
     * "请输入验证码！". The request count stays unchanged throughout.
     */
    @Test
    public void emptyOrMalformedPhoneAndEmptyCodeSendNothing() {
        int sent = AppServer.requests.size();
        screen.click("获取验证码");
        assertEquals("请输入手机号码！", toastText());

        type(R.id.et_phone_mum_box, "2380013800");
        screen.click("获取验证码");
        assertEquals(View.VISIBLE, screen.top().findViewById(R.id.tv_phone_check).getVisibility());

        screen.click("登录");
        assertEquals("请输入验证码！", toastText());
        assertEquals(sent, AppServer.requests.size());
        assertTrue(screen.top() instanceof TelLoginActivity);
    }

    @Test
    public void unreachableServerShowsLoginFailed() throws Exception {
        // Repoints the static API base. The expected toast "登陆失败" shows that the request fails,
        // and the screen stays on TelLoginActivity.
        GlobalBuildConfig.SERVER_URL_API = "http://127.0.0.1:9";
        type(R.id.et_verify_code, "123456");
        screen.click("登录");

        waitFor(screen, () -> "登陆失败".equals(toastText()));
        assertTrue(screen.top() instanceof TelLoginActivity);
    }

    private void type(int id, String text) {
        ((EditText) screen.top().findViewById(id)).setText(text);
    }
}
