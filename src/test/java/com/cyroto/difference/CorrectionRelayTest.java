/*
 * Robolectric tests that link a stub GNSS receiver and let the app log in to the stub correction
 * sources (CORS caster, SWAS and Qianxun). They check that GGA goes up to the source and
 * corrections come down to the receiver. setUp signs in and registers the test on EventBus, so
 * onEvent counts ordinary messages. tearDown unregisters, stops the sources and releases the
 * receiver. Corrections are counted by scanning the bytes the app wrote to the receiver for RTCM3
 * 1005 frames. Each wait compares against a counter captured before the action, so only growth
 * after that point passes.
 */
package com.cyroto.difference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.allen.library.SuperTextView;
import com.belvidor.speaker.TtsSpeaker;
import com.cyroto.db.table.BaseStationInfot;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.gather_model_login.LoginSteps;
import com.cyroto.gather_model_stationset.R;
import com.cyroto.gather_model_stationset.Stations;
import com.cyroto.homepage.view.activity.NewHomeActivity;
import com.cyroto.model_data_struct.CommonEventMsg;
import com.cyroto.model_data_struct.EventBusMsgType;
import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Corrections;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.StationInfoSpUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The correction login and relay with the receiver linked: CORS, SWAS and Qianxun log in, the GGA of the
 * receiver's track goes to them, and their corrections go to the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionRelayTest {
    private GnssReceiver receiver;
    /**
     * Counts EVENT_MSG_ORDINARY messages, which one test treats as GGA uploads. It starts at zero
     * in each test because JUnit makes a new instance per test method.
     */
    private final AtomicInteger ggaUploads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Stations.signIn();
        // Registering lets EventBus deliver CommonEventMsg posts to onEvent. The unregister in
        // tearDown keeps this instance from receiving later tests' events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Stations.stopSources();
        Receivers.release(receiver);
    }

    /**
     * EventBus 2 finds this public handler by its onEvent name. It only counts and posts nothing
     * back.
     */
    public void onEvent(CommonEventMsg msg) {
        if (msg.getType() == EventBusMsgType.EVENT_MSG_ORDINARY) {
            ggaUploads.incrementAndGet();
        }
    }

    private Screen linkedHome() throws Exception {
        receiver = GnssReceiver.attach(Receivers.SN);
        Screen home = Receivers.homeLinkedTo(receiver);
        // Streaming starts only after the home screen is linked, so data flows over a link that
        // already exists.
        receiver.stream(200);
        return home;
    }

    /** RTCM3 message 1005 frames among the bytes the app wrote to the receiver. */
    private int frames() {
        byte[] b = receiver.bytesReceived();
        int n = 0;
        // The bound i + 4 < b.length keeps the five header bytes inside the array. A header cut
        // off by the end of the buffer is not counted.
        for (int i = 0; i + 4 < b.length; i++) {
            // A match needs 0xD3, then length bytes 0 and 19, then a 12-bit message number made
            // from byte 3 and the high nibble of byte 4. For example, 0x3E and 0xD0 give 0x3E << 4
            // | 0xD = 1005. The & 0xFF masks stop signed bytes such as 0xD0 from going negative
            // before the shift.
            if (b[i] == (byte) 0xD3 && b[i + 1] == 0 && b[i + 2] == 19 && ((b[i + 3] & 0xFF) << 4 | (b[i + 4] & 0xFF) >> 4) == 1005) {
                n++;
            }
        }
        return n;
    }

    /**
     * Taps a row, presses 应用 and confirms with 确定. The tests below use row 1 for SWAS, row 2 for
     * Qianxun and row 3 for the CORS station.
     */
    private static void apply(Screen list, int row) {
        Stations.tapRow(list, row);
        list.click("应用");
        list.click("确定");
    }

    @Test
    public void addedCorsStationIsAppliedAndRelaysCorrections() throws Exception {
        // With lastApply removed, the test expects the app to log in to SWAS once connected, which
        // the first wait checks.
        Receivers.prefs().edit().remove("lastApply").commit();
        int swasLogins = Corrections.swas.logins.size();
        Screen screen = linkedHome();
        Stations.waitUntil(screen, "the SWAS login after connecting", () -> Corrections.swas.logins.size() > swasLogins);

        Stations.stationList(screen);
        screen.click("添加基站");
        // The values follow the order of ids below: name, address, port, user and password. After
        // applying, the test expects a login at Corrections.cors.
        String[] form = {"农场基站", "127.0.0.1", "2101", "cors", "cors123"};
        int[] ids = {R.id.tv_station_name, R.id.tv_station_address, R.id.tv_port, R.id.tv_user_name, R.id.tv_pwd};
        for (int i = 0; i < ids.length; i++) {
            ((SuperTextView) screen.top().findViewById(ids[i])).getEditText().setText(form[i]);
        }
        // Tapping the data-source field fetches mount points, and the wait makes sure RTCM33_GRCE
        // is listed before it is clicked.
        screen.top().findViewById(R.id.tv_data_source).performClick();
        Stations.waitUntil(screen, "the caster's mount points", () -> screen.texts().contains("RTCM33_GRCE"));
        screen.click("RTCM33_GRCE");
        screen.click("保存");

        int logins = Corrections.cors.logins.size();
        int ggas = Corrections.cors.ggas.size();
        apply(screen, 3);
        Stations.waitUntil(screen, "the CORS login", () -> Corrections.cors.logins.size() > logins);
        // The caster records each login as user@mountpoint, here the form's user and the chosen
        // mount point.
        assertEquals("cors@RTCM33_GRCE", Corrections.cors.logins.get(logins));
        // The frame count is taken at login, so the next wait needs corrections that arrive after
        // the CORS login, not earlier SWAS frames.
        int framesAtLogin = frames();
        // Waiting for more than ggas + 1 needs at least two new GGA sentences, which shows the
        // uploads repeat.
        Stations.waitUntil(screen, "GGA at the caster", () -> Corrections.cors.ggas.size() > ggas + 1);
        Stations.waitUntil(screen, "corrections at the receiver", () -> frames() > framesAtLogin + 1);
        Stations.waitUntil(screen, "the distance to the base",
                () -> screen.texts().stream().anyMatch(t -> t.startsWith("1.5234") && t.endsWith("km")));
        assertTrue(Corrections.cors.ggas.get(ggas).startsWith("$GNGGA,"));
        // Applying CORS marks it applied, stores it as lastApply and leaves the first SWAS entry
        // unapplied.
        assertTrue(StationInfoSpUtils.getStationList("corsInfoList").getTasks().get(0).isApply());
        assertEquals("农场基站", StationInfoSpUtils.getSingleStationInfo("lastApply").getStationName());
        assertFalse(StationInfoSpUtils.getStationList("swasStationInfo").getTasks().get(0).isApply());
    }

    @Test
    public void afterAPhoneLoginOneHomeRelaysEachFrameOnceAndSpeaksEachFixChangeOnce() throws Exception {
        // Deleting the config means launch goes through the policy and phone-login screens the
        // test then clicks through.
        DatabaseServiceManager.getInstance().getUserConfigService().deleteConfig(
                DatabaseServiceManager.getInstance().getUserConfigService().getConfig());
        // A CORS station saved as lastApply, plus the SN under deviceSn, lets home link and apply
        // it after login without any taps.
        StationInfoSpUtils.setSingleStationInfo(Stations.storeCors("cors123", "农场基站").get(0), "lastApply");
        receiver = GnssReceiver.attach(Receivers.SN);
        Receivers.prefs().edit().putString("deviceSn", Receivers.SN).apply();
        // The caster's sent-frame count is taken as a baseline here and compared with frames() at
        // the end.
        int sent = Corrections.cors.framesSent.get();
        Screen screen = Screen.launch();
        screen.click("确定");
        LoginSteps.tickPolicyAndAllowStorage(screen);
        screen.click("手机号登录");
        LoginSteps.loginByPhone(screen, "13800138020");
        // Exactly one undestroyed NewHomeActivity may exist after login.
        assertEquals(1, screen.started().stream().filter(a -> a instanceof NewHomeActivity && !a.isDestroyed()).count());

        // The TtsSpeaker's private mTts is read by reflection once it exists. Its init listener is
        // then fired with SUCCESS by hand so the speaker treats the engine as ready.
        Receivers.await("the speech engine", () -> ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts") != null);
        TextToSpeech tts = ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        receiver.stream(200);
        Stations.waitUntil(screen, "corrections at the receiver", () -> frames() > 3);
        Stations.stopSources();
        // After the sources stop, the screen runs 500 more so frames still in flight arrive before
        // counting.
        Stations.keepRunning(screen, 500);
        // The receiver may get at most as many frames as the caster sent since the baseline; more
        // would mean one frame was relayed twice. The message shows both counts.
        assertTrue(frames() + " of " + (Corrections.cors.framesSent.get() - sent), frames() <= Corrections.cors.framesSent.get() - sent);
        List<String> fixes = new ArrayList<>(shadowOf(tts).getSpokenTextList());
        // Only the two fix-status phrases are kept. The fixed phrase must appear, and no phrase
        // may follow itself: [fixed, lost, fixed] passes, while [fixed, fixed] fails.
        fixes.retainAll(List.of("信号已固定", "卫星信号丢失"));
        assertTrue(fixes.contains("信号已固定"));
        for (int i = 1; i < fixes.size(); i++) {
            assertNotEquals(fixes.toString(), fixes.get(i - 1), fixes.get(i));
        }
    }

    @Test
    public void swasLogsInWithTheKeyItWasIssued() throws Exception {
        Receivers.prefs().edit().remove("lastApply").commit();
        int logins = Corrections.swas.logins.size();
        Screen screen = linkedHome();
        Stations.waitUntil(screen, "the SWAS-VRS login after connecting", () -> Corrections.swas.logins.size() > logins);
        // The SWAS user is the SN, a dash and digits, at mount Z, for example <SN>-12@Z.
        assertTrue(Corrections.swas.logins.get(logins).matches(Receivers.SN + "-\\d+@Z"));
        // The key is requested from the app server with POST /swas/key and kept, non-empty, in the
        // user config.
        assertTrue(AppServer.requests.stream().anyMatch(r -> r.startsWith("POST /swas/key key=")));
        assertFalse(DatabaseServiceManager.getInstance().getUserConfigService().getConfig().getSwasKey().isEmpty());
        Stations.waitUntil(screen, "corrections at the receiver", () -> frames() > 0);

        Stations.stationList(screen);
        apply(screen, 1);
        // The last login is read because the earlier Z logins stay in the list.
        Stations.waitUntil(screen, "the login at node A", () -> Corrections.swas.logins.get(Corrections.swas.logins.size() - 1).endsWith("@A"));
        Stations.waitUntil(screen, "the applied state", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // Task index 1 of swasStationInfo is the entry applied from row 1.
        assertTrue(StationInfoSpUtils.getStationList("swasStationInfo").getTasks().get(1).isApply());
    }

    @Test
    public void aRefusedLoginIsStoredAndNoGgaIsSent() throws Exception {
        // It is stored with "wrong" where the other tests pass "cors123", so the caster refuses
        // the login.
        Stations.storeCors("wrong", "错号");
        BaseStationInfot station = StationInfoSpUtils.getStationList("corsInfoList").getTasks().get(0);
        StationInfoSpUtils.setSingleStationInfo(station, "lastApply");
        int refused = Corrections.cors.refused.size();
        int ggas = Corrections.cors.ggas.size();
        Screen screen = linkedHome();

        // The refusal text is written into the stored station entry.
        Stations.waitUntil(screen, "the refusal", () -> "认证失败".equals(
                StationInfoSpUtils.getStationList("corsInfoList").getTasks().get(0).getMsg()));
        // The refused login carries the stored station's mount point, RTCM32_GGB.
        assertEquals("cors@RTCM32_GGB", Corrections.cors.refused.get(refused));
        // For 4500 more the app must send no GGA: neither the EventBus count nor the caster's list
        // may grow.
        Stations.keepRunning(screen, 4500);
        assertEquals(0, ggaUploads.get());
        assertEquals(ggas, Corrections.cors.ggas.size());

        Stations.stationList(screen);
        Stations.tapRow(screen, 3);
        // Opening the CORS row shows the stored refusal message.
        assertTrue(screen.texts().contains("认证失败"));
    }

    @Test
    public void aBrokenCasterLinkIsTakenUpAgainByOneSender() throws Exception {
        // The test runs its own caster on a free local port with a backlog of 50.
        // try-with-resources closes it at the end.
        try (ServerSocket caster = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // This list type allows the accept thread to add links while the test thread iterates
            // over them at the end.
            List<Socket> links = new CopyOnWriteArrayList<>();
            AtomicInteger ggasAfter = new AtomicInteger();
            Thread accepting = new Thread(() -> {
                try {
                    // The thread serves two links at most: the one it drops and the reconnect.
                    while (links.size() < 2) {
                        Socket link = caster.accept();
                        links.add(link);
                        BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.ISO_8859_1));
                        // The login request's headers end at a blank line and are discarded.
                        for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                            // the login request's headers
                        }
                        // ICY 200 OK followed by a blank line is the NTRIP version 1 success
                        // reply.
                        link.getOutputStream().write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        for (String line = in.readLine(); line != null; line = in.readLine()) {
                            if (line.contains("GGA") && links.size() == 1) {
                                // the caster drops the first link at its first GGA
                                link.setSoLinger(true, 0);
                                link.close();
                                break;
                            }
                            if (line.contains("GGA")) {
                                // Only GGA lines on the second link are counted, which shows the
                                // app reconnected and resumed uploading.
                                ggasAfter.incrementAndGet();
                            }
                        }
                    }
                } catch (IOException e) {
                    // the test is over
                }
            });
            // As a daemon, a thread still blocked in accept cannot keep the JVM alive.
            accepting.setDaemon(true);
            accepting.start();
            BaseStationInfot station = Stations.storeCors("cors123", "断线基站").get(0);
            // The stored port is replaced with the test caster's port, so the login goes to the
            // thread above.
            station.setPort(String.valueOf(caster.getLocalPort()));
            StationInfoSpUtils.setSingleStationInfo(station, "lastApply");
            Screen screen = linkedHome();

            Stations.waitUntil(screen, "GGA on the second link", () -> ggasAfter.get() > 0);
            // Exactly one live WriteThread whose mDifference is the DifferenceConnect singleton
            // may remain, so the old sender must not keep running beside the new one.
            Stations.waitUntil(screen, "one sender", () -> Thread.getAllStackTraces().keySet().stream().filter(t ->
                    t instanceof WriteThread && ReflectionHelpers.getField(t, "mDifference") == DifferenceConnect.getInstance()).count() == 1);
            // Closing the links ends the accept thread's blocking reads.
            for (Socket link : links) {
                link.close();
            }
        }
    }

    @Test
    public void qianxunRefusesAnUnknownOrEmptyKeyThenRelays() throws Exception {
        BaseStationInfot qx = StationInfoSpUtils.getSingleStationInfo("qxInfo");
        // The key "nobody" is saved both as qxInfo and as lastApply, so home applies it at start
        // and is refused.
        qx.setQxKey("nobody");
        qx.setQxSecret("qx-secret");
        StationInfoSpUtils.setSingleStationInfo(qx, "qxInfo");
        StationInfoSpUtils.setSingleStationInfo(qx, "lastApply");
        Screen screen = linkedHome();
        Stations.waitUntil(screen, "the refusal after connecting", () -> "认证失败，请检查账号信息是否正确！".equals(
                StationInfoSpUtils.getSingleStationInfo("qxInfo").getMsg()));
        // After the refusal the Qianxun entry stays unapplied.
        assertFalse(StationInfoSpUtils.getSingleStationInfo("qxInfo").isApply());

        Stations.stationList(screen);
        Stations.tapRow(screen, 2);
        screen.click("编辑");
        SuperTextView key = screen.top().getWindow().getDecorView().findViewById(R.id.tv_qx_key);
        key.getEditText().setText("");
        screen.click("确定");
        // An empty key is rejected with the 请输入账号信息 toast.
        assertEquals("请输入账号信息", ShadowToast.getTextOfLatestToast());

        // The key view is looked up again from the decor view before the second edit.
        key = screen.top().getWindow().getDecorView().findViewById(R.id.tv_qx_key);
        key.getEditText().setText("qx-key");
        screen.click("确定");
        // Once the correct key is entered, the entry must be applied and more than one frame must
        // reach the receiver.
        Stations.waitUntil(screen, "Qianxun corrections at the receiver",
                () -> StationInfoSpUtils.getSingleStationInfo("qxInfo").isApply() && frames() > 1);
        // Authentication goes through the app server as POST /qxwz/auth, with key and secret sent
        // as form fields.
        assertTrue(AppServer.requests.stream().anyMatch(r -> r.startsWith("POST /qxwz/auth key=qx-key&secret=qx-secret")));
    }
}
