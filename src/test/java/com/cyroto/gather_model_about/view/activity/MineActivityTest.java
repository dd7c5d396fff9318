/*
 * Tests the personal centre under Robolectric against the stub AppServer, and holds the static
 * helpers that MineReceiverTest and UpgradeDelegateTest also use. setUp starts the server, clears
 * SPUtils storage and the HcAgGather preferences, initialises the database and stores agreePolicy
 * as true; openMine then stores a user config and userId and reaches Mine from the home page's
 * avatar, so it needs setUp to have run. popupTexts captures notices that are later removed, and
 * find searches a view tree for a view of a given class.
 */
package com.cyroto.gather_model_about.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.GlobalInfoWrapper;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_about.R;
import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.gather_model_login.activity.LoginActivity;
import com.cyroto.gather_model_stationset.view.activity.BaseStationInfoListActivity;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.view.condition.widget.PrivatePolicyPopupView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The personal centre, reached from the home page's avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        // SharedPreferences applies clear() before the other edits of the same commit, so
        // agreePolicy survives; commit() is synchronous, so the value is there before any screen
        // starts.
        prefs().edit().clear().putBoolean("agreePolicy", true).commit();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The preferences file from which the tests read and write userId, deviceSn and elecLevel.
     */
    static android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE);
    }

    /** Gives the device a network with internet access, as a phone online has. */
    static void connectInternet() {
        android.net.ConnectivityManager cm = app().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the currently active network as having internet access through the connectivity
        // shadow.
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Signs user 7 in (as a finished login leaves it) and opens Mine from the home page's avatar. */
    static Screen openMine(String userId) {
        UserConfig config = new UserConfig();
        config.setId(1);
        config.setUserId(userId);
        // The token is always user 7's while userId varies: openMine("8") pairs it with id 8, and
        // the test expects the refusal "无权注销该账号".
        config.setToken(AppServer.issueToken("7"));
        config.setName("张三");
        config.setPhone("13800000007");
        config.setImageUrl("");
        config.setSwasKey("swas-key");
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        // Both the config row and the userId preference are stored before the home page launches.
        prefs().edit().putString("userId", userId).commit();
        Screen screen = Screen.launch();
        screen.top().findViewById(com.cyroto.homepage.R.id.iv_home_avatar).performClick();
        screen.settle();
        // Fails fast if the avatar click did not land on Mine.
        assertTrue(screen.top() instanceof MineActivity);
        return screen;
    }

    @Test
    public void mineShowsTheAccountAndForgetsTheDevice() {
        // Stored before Mine opens, so Mine shows it.
        prefs().edit().putString("deviceSn", "DDQ_2023001").commit();
        Screen screen = openMine("7");
        List<String> texts = screen.texts();
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("13800000007")
                && texts.contains("1.0.0") && texts.contains("DDQ_2023001"));

        // Set on the global info as well, so the test can check that forgetting the device clears
        // both to "" and not to null.
        GlobalInfoWrapper.getInstance().setSn("DDQ_2023001");
        screen.click("设备SN");
        screen.click("确定");
        assertEquals("", prefs().getString("deviceSn", null));
        assertEquals("", GlobalInfoWrapper.getInstance().getSn());
        assertFalse(screen.texts().contains("DDQ_2023001"));

        // Twenty-one clicks on the hidden bt_clear_snkey_fake_button are followed by an empty swas
        // key.
        for (int i = 0; i < 21; i++) {
            screen.top().findViewById(R.id.bt_clear_snkey_fake_button).performClick();
        }
        assertEquals("", DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getSwasKey());

        screen.click("《隐私政策》");
        // The privacy link shows a PrivatePolicyPopupView somewhere in the window's decor view.
        assertTrue(find(screen.top().getWindow().getDecorView(), PrivatePolicyPopupView.class));

        screen.click("基站信息");
        assertTrue(screen.top() instanceof BaseStationInfoListActivity);
    }

    @Test
    public void logOutReturnsToLogin() {
        Screen screen = openMine("7");
        screen.click("退出登录");
        screen.click("确定");
        // After log out, LoginActivity has been started, the user config is gone and userId is "".
        assertTrue(screen.started().stream().anyMatch(a -> a instanceof LoginActivity));
        assertNull(DatabaseServiceManager.getInstance().getUserConfigService().getConfig());
        assertEquals("", prefs().getString("userId", null));
    }

    @Test
    public void unsubscribeClosesTheAccountOrShowsTheRefusal() throws Exception {
        Screen refused = openMine("8");
        // Registered before the clicks, so a notice that closes itself is still captured.
        List<String> shown = popupTexts(refused.top());
        refused.click("注销账号");
        refused.click("确定");
        LoginSteps.waitFor(refused, () -> shown.contains("注销失败：无权注销该账号"));
        assertTrue(refused.top() instanceof MineActivity);

        // A 502 HTML reply for user 9 must be shown as the network failure and keep Mine open.
        AppServer.route("/agri/user/users/9/disabled", (ex, body) ->
                new AppServer.Reply(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes()));
        Screen unreachable = openMine("9");
        List<String> failure = popupTexts(unreachable.top());
        unreachable.click("注销账号");
        unreachable.click("确定");
        LoginSteps.waitFor(unreachable, () -> failure.contains("注销失败：网络异常"));
        assertTrue(unreachable.top() instanceof MineActivity);

        Screen screen = openMine("7");
        screen.click("注销账号");
        screen.click("确定");
        LoginSteps.waitFor(screen, () -> screen.started().stream().anyMatch(a -> a instanceof LoginActivity));
        // Only user 7 is closed: a POST for its id, the config deleted and LoginActivity started.
        assertTrue(AppServer.requests.stream().anyMatch(r -> r.startsWith("POST /agri/user/users/7/disabled")));
        assertNull(DatabaseServiceManager.getInstance().getUserConfigService().getConfig());
    }

    /** The texts of every popup shown on this activity from now on (notices close themselves after 2 s). */
    static List<String> popupTexts(android.app.Activity activity) {
        // A copy-on-write list, so contains() can run while the listener is adding texts.
        List<String> texts = new java.util.concurrent.CopyOnWriteArrayList<>();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Replaces any earlier hierarchy listener on the content view; only views added directly
        // under it are seen, and their texts are read at the moment they are added, so texts stay
        // in the list after the popup is removed.
        content.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(android.view.View parent, android.view.View child) {
                collect(child, texts);
            }

            @Override
            public void onChildViewRemoved(android.view.View parent, android.view.View child) {
            }
        });
        return texts;
    }

    /**
     * Depth first; a view that is both a TextView and a ViewGroup has its own text recorded before
     * its children's.
     */
    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth first, returning at the first view that is an instance of cls, including v itself.
     */
    static boolean find(android.view.View v, Class<?> cls) {
        if (cls.isInstance(v)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (find(g.getChildAt(i), cls)) {
                    return true;
                }
            }
        }
        return false;
    }
}
