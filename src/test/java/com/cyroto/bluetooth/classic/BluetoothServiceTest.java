/*
 * Robolectric tests of the receiver link as seen from the home screen, driven through the
 * Receivers, GnssReceiver and Screen helpers. Each test begins with Receivers.freshPhone and
 * releases its attached receiver in tearDown. The cases are: listing and connecting from the 田块测量
 * tile; discovery that lists only found receivers; connecting at start while an unnamed paired
 * device is present; and a lost link caused either by the receiver cutting out or by the phone's
 * Bluetooth being switched off.
 */
package com.cyroto.bluetooth.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.cyroto.gather_model_measure.view.activity.MeasureActivity;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;
import com.cyroto.utils.view.PopUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The home screen finds the receiver DDQ_<sn>, connects to it, and reports the link's loss. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    /**
     * Each test assigns this. JUnit creates a new instance per test, so it is null until attach
     * runs.
     */
    private GnssReceiver receiver;

    @Before
    public void setUp() throws Exception {
        Receivers.freshPhone();
    }

    @After
    public void tearDown() {
        Receivers.release(receiver);
    }

    @Test
    public void tileListsThePairedReceiverAndConnectsToThePickedOne() throws Exception {
        Receivers.signIn();
        // The receiver is attached before launch, and DDQ_0001 is listed as soon as the tile
        // opens, with no discovery step.
        receiver = GnssReceiver.attach(Receivers.SN);
        Screen screen = Screen.launch();

        screen.click("田块测量");
        assertTrue(screen.texts().contains("DDQ_0001"));
        screen.click("连接");

        // The link counts only when the stub reports linked and the app's BluetoothService
        // singleton also reports connected.
        Receivers.await("the link", () -> receiver.linked() && BluetoothService.getsInstance().isConnected());
        // settle runs on every poll, and then the top activity must be MeasureActivity.
        Receivers.await("the pending tile's screen", () -> {
            screen.settle();
            return screen.top() instanceof MeasureActivity;
        });
    }

    @Test
    public void discoveryListsOnlyReceiversThatAreFound() throws Exception {
        Receivers.signIn();
        // Attached with a track file and false, this receiver is not yet in the list when the tile
        // opens, as the next assertion checks.
        receiver = GnssReceiver.attach(Receivers.SN, new File("stubs/track.txt"), false);
        Screen screen = Screen.launch();
        screen.click("田块测量");
        assertFalse(screen.texts().contains("DDQ_0001"));

        // A found device named Headset is broadcast first, so the list is checked to leave out
        // names that are not receivers.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(headset).setName("Headset");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        // advertise must report success. After settle, DDQ_0001 is listed and Headset is not.
        assertTrue(receiver.advertise());
        screen.settle();

        assertTrue(screen.texts().contains("DDQ_0001"));
        assertFalse(screen.texts().contains("Headset"));
    }

    @Test
    public void savedSnReconnectsAtStart() throws Exception {
        receiver = GnssReceiver.attach(Receivers.SN);
        // A paired device whose name the phone has not cached reports no name.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The bonded set is copied into a HashSet, extended, and written back through the shadow,
        // so the receiver's existing bond is kept alongside the extra device.
        Set<BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
        paired.add(adapter.getRemoteDevice("00:11:22:33:44:66"));
        shadowOf(adapter).setBondedDevices(paired);

        // The connected notice must still appear even though a nameless bonded device sits in the
        // list.
        Screen screen = Receivers.homeLinkedTo(receiver);

        Receivers.await("the connected notice", () -> screen.texts().contains("设备连接成功"));
    }

    @Test
    public void lostLinkShowsThePopupAndForgetsTheBattery() throws Exception {
        receiver = GnssReceiver.attach(Receivers.SN);
        Screen screen = Receivers.homeLinkedTo(receiver);
        // elecLevel is set to 80 before the cut. Reading -1 afterwards, rather than the getInt
        // default of 0, shows the app overwrote it.
        Receivers.prefs().edit().putInt("elecLevel", 80).apply();

        receiver.cut();

        Receivers.await("the lost-connection popup", () -> screen.texts().contains("设备已断开连接"));
        assertEquals(-1, Receivers.prefs().getInt("elecLevel", 0));

        // Closed before its own 2 s close (as a new link closes it), the popup stays closed.
        PopUtils.dismissLostConnectPop();
        // idleFor runs the main looper past the popup's 2 s timer, so any pending close has fired
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(screen.texts().contains("设备已断开连接"));
    }

    @Test
    public void phoneBluetoothSwitchedOffShowsThePopup() throws Exception {
        receiver = GnssReceiver.attach(Receivers.SN);
        Screen screen = Receivers.homeLinkedTo(receiver);

        // The shadow adapter state and the ACTION_STATE_CHANGED broadcast both say STATE_OFF, so
        // the app sees the change whether it reads the extra or asks the adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));

        Receivers.await("the lost-connection popup", () -> screen.texts().contains("设备已断开连接"));
        // Besides the popup, the service itself must report that it is disconnected.
        assertFalse(BluetoothService.getsInstance().isConnected());
    }
}
