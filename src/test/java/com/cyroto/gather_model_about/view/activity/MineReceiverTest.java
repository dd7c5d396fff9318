/*
 * With a simulated GNSS receiver linked on the home page, checks that Mine shows the receiver's SN
 * and version and runs or blocks its firmware upgrade. start() resets the phone, signs in,
 * connects the internet and clears the upgrade server, and must run before mine(). mine() stores
 * the profile on the signed-in config, streams the receiver, waits for the connected notice and
 * opens Mine from the avatar; it keeps the receiver in a field so tearDown can release it.
 */
package com.cyroto.gather_model_about.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_about.R;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.stubs.UpgradeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

/** With the receiver connected: Mine shows its SN and version, and upgrades its firmware. */
@RunWith(RobolectricTestRunner.class)
public class MineReceiverTest {
    private GnssReceiver receiver;

    @After
    public void tearDown() {
        Receivers.release(receiver);
    }

    private Screen mine(GnssReceiver attached) throws Exception {
        // Stored first, so tearDown releases the receiver even if a later step fails.
        receiver = attached;
        // The config is the one left by Receivers.signIn in start(); only the profile fields are
        // changed.
        UserConfig config = DatabaseServiceManager.getInstance().getUserConfigService().getConfig();
        config.setName("张三");
        config.setPhone("13800000007");
        config.setImageUrl("");
        DatabaseServiceManager.getInstance().getUserConfigService().save(config);
        Receivers.prefs().edit().putString("userId", "7").commit();
        receiver.stream(200);
        Screen screen = Receivers.homeLinkedTo(receiver);
        Receivers.await("the connected notice", () -> screen.texts().contains("设备连接成功"));
        screen.top().findViewById(com.cyroto.homepage.R.id.iv_home_avatar).performClick();
        screen.settle();
        assertTrue(screen.top() instanceof MineActivity);
        return screen;
    }

    private static void start() throws Exception {
        Receivers.freshPhone();
        Receivers.signIn();
        MineActivityTest.connectInternet();
        UpgradeServer.clear();
    }

    @Test
    public void mineShowsTheConnectedReceiversSnAndVersion() throws Exception {
        start();
        GnssReceiver attached = GnssReceiver.attach(Receivers.SN);
        attached.setVersion("V2.1.0");
        Screen screen = mine(attached);
        Receivers.await("the receiver's version", () -> screen.texts().contains("V2.1.0"));
        assertTrue(screen.texts().contains(Receivers.SN));
        // Mine has sent $CMD,3 to the receiver.
        assertTrue(receiver.commands().contains("$CMD,3"));
    }

    @Test
    public void theServersFirmwareIsDownloadedAndSentToTheReceiverWhole() throws Exception {
        start();
        Screen screen = mine(GnssReceiver.attach(Receivers.SN));
        // Without setVersion the receiver reports V1.0.0, which is older than the 2.0.0 package
        // placed next.
        Receivers.await("the receiver's version", () -> screen.texts().contains("V1.0.0"));
        byte[] bin = new byte[300];
        // A fixed seed makes the 300 firmware bytes the same on every run.
        new Random(3).nextBytes(bin);
        UpgradeServer.put("YOUR_PRODUCT_ID_2.0.0.bin", bin);
        // A battery level of 80 is above the 15% the low-battery notice asks for.
        Receivers.prefs().edit().putInt("elecLevel", 80).commit();
        View hardware = screen.top().findViewById(R.id.rl_hardware_version);

        // With no local file, the first click offers a download; confirming it saves the package
        // under Firmware in the external files directory, and the test waits until all 300 bytes
        // are there.
        hardware.performClick();
        Receivers.await("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File file = new File(screen.top().getExternalFilesDir(""), "Firmware/YOUR_PRODUCT_ID_2.0.0.bin");
        Receivers.await("the download", () -> file.length() == bin.length);

        List<String> shown = MineActivityTest.popupTexts(screen.top());
        // With the file present, the same click asks whether to upgrade instead.
        hardware.performClick();
        Receivers.await("the upgrade question", () -> screen.top().findViewById(R.id.tv_pop_confirm) != null);
        screen.top().findViewById(R.id.tv_pop_confirm).performClick();
        Receivers.await("the result", () -> shown.contains(screen.top().getString(R.string.restart_device)));
        // The lowercase hex MD5 of the firmware, zero-padded to 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bin)));
        assertTrue(receiver.commands().contains("$CMD,30"));
        // The firmware info command carries the length, 300, and the MD5 of the bytes sent.
        assertTrue(receiver.commands().toString(), receiver.commands().contains("$CMD,32,300,3," + md5));
        // The receiver reassembled exactly the downloaded bytes.
        assertArrayEquals(bin, receiver.firmware());
        // The loading popup's title, read by reflection, ends at 100%.
        Object progress = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.top(), "mLoadingPopup"), "title");
        assertEquals(screen.top().getString(R.string.updating) + "100%", progress.toString());

        // A receiver that does not acknowledge the firmware info gets no packets, and the upgrade fails.
        receiver.setTakesFirmwareInfo(false);
        // Packets are counted before the retry, so an unchanged count proves none were sent.
        long packets = receiver.commands().stream().filter(c -> c.startsWith("$CMD,34,")).count();
        hardware.performClick();
        Receivers.await("the upgrade question", () -> screen.top().findViewById(R.id.tv_pop_confirm) != null);
        screen.top().findViewById(R.id.tv_pop_confirm).performClick();
        Receivers.await("the failure", () -> shown.contains(screen.top().getString(R.string.upgrade_failed_and_try_again)));
        assertEquals(packets, receiver.commands().stream().filter(c -> c.startsWith("$CMD,34,")).count());
    }

    @Test
    public void aLowBatteryBlocksTheUpgrade() throws Exception {
        start();
        // A one-line track, so the receiver has a position to send.
        File track = File.createTempFile("track", ".txt");
        track.deleteOnExit();
        Files.write(track.toPath(), "45.7712340 126.6403120 152.310 1 11 1.520 1.210 2.830 10\n".getBytes());
        Screen screen = mine(GnssReceiver.attach(Receivers.SN, track, true));
        // A level of 10 is below the 15% named in the notice.
        Receivers.prefs().edit().putInt("elecLevel", 10).commit();
        List<String> shown = MineActivityTest.popupTexts(screen.top());
        // Requests are counted before the click, so the test can prove no new one was made.
        int asked = UpgradeServer.requests.size();

        screen.top().findViewById(R.id.rl_hardware_version).performClick();
        Receivers.await("the notice", () -> shown.contains("目前电量较低，请先充电超过15%以上，再进行升级"));
        // The pause and settle give any late request or command time to appear before the negative
        // checks.
        Thread.sleep(300);
        screen.settle();
        assertEquals(asked, UpgradeServer.requests.size());
        assertTrue(receiver.commands().stream().noneMatch(c -> c.startsWith("$CMD,30")));
    }
}
