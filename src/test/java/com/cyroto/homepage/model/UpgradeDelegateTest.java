/*
 * Checks the upgrade offer that the home page shows by itself, against the UpgradeServer with one
 * package on it. The first launch shows an alert, and its neutral button stores a 32-character key
 * under KEY_IGNORE_VERSION in the top activity's private preferences. A second launch still sends
 * the firmware check, but no dialog follows.
 */
package com.cyroto.homepage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyroto.gather_model_about.view.activity.MineActivityTest;
import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.stubs.Screen;
import com.cyroto.stubs.UpgradeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** On the home page: the check runs by itself at start; "ignore" keeps that package from being offered again. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDelegateTest {

    @Test
    public void theHomePageOffersANewerVersionUntilItIsIgnored() throws Exception {
        // Borrows MineActivityTest's setUp to put the app in the state that test prepares before
        // launching.
        new MineActivityTest().setUp();
        UpgradeServer.clear();
        UpgradeServer.put("AgGather_3.apk", new byte[]{1, 2, 3});
        Screen screen = Screen.launch();
        assertTrue(screen.top() instanceof NewHomeActivity);
        LoginSteps.waitFor(screen, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the ignore choice. Clicking it is what writes the key read below.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        screen.settle();
        String md5 = screen.top().getPreferences(Context.MODE_PRIVATE).getString("KEY_IGNORE_VERSION", null);
        assertNotNull(md5);
        // Thirty-two characters is the length of an MD5 digest in hex, as the variable name
        // suggests.
        assertEquals(32, md5.length());

        // Clearing the recorded dialog and requests means the checks below see only what the
        // second launch produces.
        ShadowAlertDialog.reset();
        UpgradeServer.requests.clear();
        Screen again = Screen.launch();
        LoginSteps.waitFor(again, () -> UpgradeServer.requests.contains("POST /api/checkFirmware"));
        // After the check request is seen, the reply still needs time to be handled. Without the
        // pause, the null check could pass before an offer could have appeared.
        Thread.sleep(300);
        again.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
