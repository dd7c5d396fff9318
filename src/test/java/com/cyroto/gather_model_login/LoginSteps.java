package com.cyroto.gather_model_login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.cyroto.db.manager.DatabaseManager;
import com.cyroto.gather_model_login.activity.LoginActivity;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.stubs.AccountApi;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Screen;
import com.hjq.permissions.Permission;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** Steps that the account tests share: reaching the login screen as a new user, waiting for the server. */
public final class LoginSteps {
    private LoginSteps() {
    }

    /**
     * Starts the app as a user who agreed to the privacy policy before and has no account on this device, and follows
     * "not logged in" to the login screen. SPUtils keeps its preferences across tests, so they are cleared first.
     */
    public static Screen openLoginScreen() throws Exception {
        AppServer.start();
        SPUtils.getInstance().clear(true);
        DatabaseManager.getDatabaseManager().initLiteOrm();
        RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE)
                .edit().putBoolean("agreePolicy", true).apply();
        Screen screen = Screen.launch();
        screen.click("确定");
        assertTrue(screen.top() instanceof LoginActivity);
        return screen;
    }

    /** Ticks the policy box and allows storage, as the user does before a login button. */
    public static void tickPolicyAndAllowStorage(Screen screen) {
        screen.top().findViewById(R.id.rb_check_policy_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
    }

    /** Logs in on the phone login screen with the code that the server sent, and waits for the home screen. */
    public static void loginByPhone(Screen screen, String phone) throws InterruptedException {
        ((EditText) screen.top().findViewById(R.id.et_phone_mum_box)).setText(phone);
        screen.click("获取验证码");
        waitFor(screen, () -> AccountApi.codeSentTo(phone) != null);
        ((EditText) screen.top().findViewById(R.id.et_verify_code)).setText(AccountApi.codeSentTo(phone));
        screen.click("登录");
        waitFor(screen, () -> screen.top() instanceof NewHomeActivity);
    }

    /** Runs the main looper, and starts what the screens ask for, until the condition holds; at most 20 s (the machine may be busy). */
    public static void waitFor(Screen screen, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            if (screen == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                screen.settle();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the last toast, whether the app made it with Toast.makeText or with a view of its own. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = findText(toast.getView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Activities of one test must not receive the next test's events. */
    public static void unregister(Screen screen) {
        if (screen != null) {
            for (Activity activity : screen.started()) {
                if (EventBus.getDefault().isRegistered(activity)) {
                    EventBus.getDefault().unregister(activity);
                }
            }
        }
    }
}
