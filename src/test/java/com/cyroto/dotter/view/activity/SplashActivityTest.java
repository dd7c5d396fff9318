/*
 * Checks the launch screen's privacy popup against the "agreePolicy" boolean in the "HcAgGather"
 * preferences, which each test reads through the prefs field. Each test starts the stub server
 * first. Three tests launch through Screen and read the popup's texts. The last builds
 * SplashActivity directly with Robolectric, so it can drive the lifecycle and watch the shadow
 * SensorManager's listeners.
 */
package com.cyroto.dotter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;

import com.cyroto.stubs.AppServer;
import com.cyroto.stubs.Receivers;
import com.cyroto.stubs.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;

/** First launch asks for privacy consent; agree stores the flag, disagree stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        // This is the same preference file the app writes, opened from the Robolectric
        // application, so the app's edits are visible here directly.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HcAgGather", Context.MODE_PRIVATE);
    }

    @Test
    public void agreeStoresTheFlagAndLeavesTheSplash() {
        Screen screen = Screen.launch();
        assertTrue(screen.texts().contains("同意"));
        assertTrue(screen.texts().contains("不同意"));

        screen.click("同意");

        assertTrue(prefs.getBoolean("agreePolicy", false));
        // The first started activity is the splash, and finishing means it moved on once consent
        // was given.
        assertTrue(screen.started().get(0).isFinishing());
    }

    @Test
    public void disagreeStoresNothingSoThePopupReturns() {
        Screen screen = Screen.launch();
        screen.click("不同意");

        // Disagreeing closes the app rather than moving past the splash.
        assertTrue(screen.exited());
        assertFalse(prefs.contains("agreePolicy"));
        // A second launch in the same test shows the popup again because no flag was stored.
        assertTrue(Screen.launch().texts().contains("同意"));
    }

    @Test
    public void laterLaunchesSkipThePopup() {
        // apply() updates the in-memory preferences at once, so the launch below already sees the
        // flag.
        prefs.edit().putBoolean("agreePolicy", true).apply();

        Screen screen = Screen.launch();

        assertFalse(screen.texts().contains("同意"));
        assertTrue(screen.started().get(0).isFinishing());
        assertEquals(SplashActivity.class, screen.started().get(0).getClass());
    }

    @Test
    public void theClosedSplashStopsListeningToTheSensors() throws Exception {
        prefs.edit().putBoolean("agreePolicy", true).apply();
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowSensorManager sensors = shadowOf(splash.get().getSystemService(SensorManager.class));
        // The test waits until a listener is registered, so the final check cannot pass merely
        // because none was ever added.
        Receivers.await("the sensors", () -> sensors.hasListener(splash.get()));

        // The activity is torn down in the same order a closing screen goes through.
        splash.pause().stop().destroy();

        assertFalse(sensors.hasListener(splash.get()));
    }
}
