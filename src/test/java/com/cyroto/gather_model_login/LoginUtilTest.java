/*
 * Calls LoginUtil.loginResponse directly on the login screen opened by LoginSteps, after storing a
 * WeChat identity in "HcAgGather". Each test checks what a server answer leaves behind: the toast,
 * the saved UserConfig and the next started activity. respond() records the toast count before the
 * call and waits for a new toast, so every check reads that call's own toast. code() requests an
 * SMS code the way the phone screen does and waits for AccountApi to record it. tearDown
 * unregisters started activities from EventBus.
 */
package com.cyroto.gather_model_login;

import static com.cyroto.gather_model_login.LoginSteps.toastText;
import static com.cyroto.gather_model_login.LoginSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_login.activity.TelLoginActivity;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.stubs.AccountApi;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.SharedPreferenceUtils;
import com.cyroto.utils.global.GlobalBuildConfig;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.util.Parameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** LoginUtil.loginResponse against /user/login: each status the server answers with. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private Screen screen;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        screen = LoginSteps.openLoginScreen();
        login = screen.top();
    }

    @After
    public void tearDown() {
        LoginSteps.unregister(screen);
    }

    @Test
    public void unboundWeChatIsAskedToBindAPhone() throws Exception {
        // An unbound WeChat user with empty phone and code is sent to TelLoginActivity titled for
        // binding, and no config is saved.
        respond("uUtil-1", "", "");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TelLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("绑定手机号", next.getStringExtra("title"));
        assertEquals("微信登录成功，请绑定手机号", toastText());
        assertNull(DatabaseServiceManager.getInstance().getUserConfigService().getConfig());
    }

    @Test
    public void weChatUserWithAPhoneLogsInAndGoesHome() throws Exception {
        String phone = "13700137001";
        respond("uUtil-2", phone, code(phone));

        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        assertEquals(AccountApi.userIdOf(phone), config.getUserId());
        assertEquals(phone, config.getPhone());
        assertEquals("微信uUtil-2", config.getName());
        assertEquals("登录成功", toastText());
        assertTrue(login.isFinishing());
        assertEquals(NewHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The same unionId, now bound, logs in again without a phone and must store a fresh token,
        // so the old config was not simply kept.
        respond("uUtil-2", "", "");
        assertNotEquals(config.getToken(), DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getToken());
    }

    @Test
    public void refusalsShowTheirReasonAndChangeNothing() throws Exception {
        String phone = "13700137003";
        respond("uUtil-3", phone, code(phone));
        String token = DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getToken();
        // Consumes the home intent of the first login, so the final assertNull sees only intents
        // from the refused attempts.
        shadowOf(login).getNextStartedActivity();

        // Four refusals, each checked by its toast: a wrong code, a second WeChat user binding the
        // phone already bound to uUtil-3, a malformed phone, and the first user after
        // AccountApi.disable.
        respond("uUtil-4", phone, "wrong");
        assertEquals("登录失败，未知错误验证码错误", toastText());
        respond("uUtil-4", phone, code(phone));
        assertEquals("登录失败绑定失败", toastText());
        respond("uUtil-4", "123", "000000");
        assertEquals("登录失败手机号格式不正确", toastText());
        AccountApi.disable(phone);
        respond("uUtil-3", "", "");
        assertEquals("登录失败，请联系技术人员", toastText());

        assertEquals(token, DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Sends the login with this WeChat user, as the screens do, and waits for its toast. */
    private void respond(String unionId, String phone, String code) throws Exception {
        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance("HcAgGather");
        sp.put("openId", "o" + unionId);
        sp.put("unionId", unionId);
        sp.put("nickName", "微信" + unionId);
        sp.put("avatarUrl", "");
        // waitFor with a null screen only idles the main looper, which is enough because no screen
        // change is awaited here.
        int shown = ShadowToast.shownToastCount();
        LoginUtil.loginResponse(login, phone, code);
        waitFor(null, () -> ShadowToast.shownToastCount() > shown);
    }

    /** The SMS code that the server sends to this phone, asked for as TelLoginActivity does. */
    private String code(String phone) throws Exception {
        Parameter parameter = new Parameter();
        parameter.put("mobile", phone);
        HttpRequest.urlAppendGet(login, GlobalBuildConfig.SERVER_URL_VERIFY_CODE, parameter, (response, error) -> { });
        waitFor(null, () -> AccountApi.codeSentTo(phone) != null);
        return AccountApi.codeSentTo(phone);
    }
}
