/*
 * Checks the app update started from Mine's "检查更新" against the stub upgrade server. setUp reuses
 * MineActivityTest's setup, fills a 50000-byte package from a fixed seed, allows package installs,
 * connects the internet and empties FileProvider's static sCache by reflection, so the path
 * mapping is rebuilt for this test's application. openMineWith places the package only after the
 * home page's automatic check, offer() clicks the button and returns the showing dialog, and
 * upgrade() confirms it and waits for it to close, returning the expected download path.
 */
package com.cyroto.gather_model_about.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.stubs.Screen;
import com.cyroto.stubs.UpgradeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/** From Mine: "检查更新" asks the upgrade server and downloads a newer package for the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDelegateTest {
    private final byte[] apk = new byte[50000];

    @Before
    public void setUp() throws Exception {
        new MineActivityTest().setUp();
        UpgradeServer.clear();
        new Random(5).nextBytes(apk);
        shadowOf(MineActivityTest.app().getPackageManager()).setCanRequestPackageInstalls(true);
        MineActivityTest.connectInternet();
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens Mine once the home page's own automatic check is answered, then places the package on the server. */
    private Screen openMineWith(String name) throws Exception {
        Screen screen = MineActivityTest.openMine("7");
        // The home page checks on its own at start; the package is placed only after that check is
        // answered and settled, so only the manual check can find it.
        LoginSteps.waitFor(screen, () -> UpgradeServer.requests.contains("POST /api/checkFirmware"));
        Thread.sleep(200);
        screen.settle();
        UpgradeServer.put(name, apk);
        return screen;
    }

    private static AlertDialog offer(Screen screen) throws InterruptedException {
        screen.click("检查更新");
        LoginSteps.waitFor(screen, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static File upgrade(Screen screen, AlertDialog offer) throws InterruptedException {
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The path the download is expected at, in the external cache directory.
        File file = new File(screen.top().getExternalCacheDir(), "AgGather_2.apk");
        LoginSteps.waitFor(screen, () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return file;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Screen screen = openMineWith("AgGather_2.apk");
        File file = upgrade(screen, offer(screen));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The last intent sent outside the app is the install request, an ACTION_VIEW with the
        // package-archive MIME type.
        Intent install = screen.external.get(screen.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theSameVersionIsNotOffered() throws Exception {
        // A package of the same version gets the "latest version" notice and no dialog.
        Screen screen = openMineWith("AgGather_1.apk");
        List<String> shown = MineActivityTest.popupTexts(screen.top());
        screen.click("检查更新");
        LoginSteps.waitFor(screen, () -> shown.contains("当前已是最新版本"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void aBrokenDownloadResumesWhereItStopped() throws Exception {
        Screen screen = openMineWith("AgGather_2.apk");
        // The server stops after 20000 of the 50000 bytes, leaving a partial file and no install
        // request.
        UpgradeServer.cutAfter = 20000;
        File file = upgrade(screen, offer(screen));
        assertEquals(20000, file.length());
        assertTrue(screen.external.isEmpty());

        file = upgrade(screen, offer(screen));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The second download asks for a range from byte 20000 on and completes the file.
        assertTrue(UpgradeServer.requests.toString(), UpgradeServer.requests.contains("GET /files/AgGather_2.apk bytes=20000-"));
        assertFalse(screen.external.isEmpty());
    }
}
