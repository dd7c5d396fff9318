package com.cyroto.gather_model_about.view.activity;

import static org.junit.Assert.assertTrue;


import com.cyroto.db.table.UserConfig;
import com.cyroto.dbservice.service.manager.DatabaseServiceManager;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** J36 with the receiver connected: Mine shows the SN and the firmware version that the receiver reports. */
@RunWith(RobolectricTestRunner.class)
public class MineReceiverTest {
    private GnssReceiver receiver;

    @After
    public void tearDown() {
        Receivers.release(receiver);
    }

    private Screen mine(GnssReceiver attached) throws Exception {
        receiver = attached;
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
    }

    @Test
    public void mineShowsTheConnectedReceiversSnAndVersion() throws Exception {
        start();
        GnssReceiver attached = GnssReceiver.attach(Receivers.SN);
        attached.setVersion("V2.1.0");
        Screen screen = mine(attached);
        Receivers.await("the receiver's version", () -> screen.texts().contains("V2.1.0"));
        assertTrue(screen.texts().contains(Receivers.SN));
        assertTrue(receiver.commands().contains("$CMD,3"));
    }
}
