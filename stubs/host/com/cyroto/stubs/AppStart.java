/*
 * The start command's host: boots the app in Robolectric from its manifest (application + LAUNCHER activity) with
 * the stand-ins of stubs/ running, follows each activity it starts, taps the texts given in -Dstart.click
 * (comma-separated, in order), then prints the visible texts of the screen it reached and saves a PNG of it.
 * The user allows every permission that the app asks for.
 * -Dstart.receiver=<track file> pairs the receiver stand-in DDQ_0001 with the phone and lets it stream that track
 * once the app connects; -Dstart.wait=<seconds> lets the app run that long before the screen is read.
 * Run: mvn -B test -Dtest=AppStart   (see README.md)
 */
package com.cyroto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String track = System.getProperty("start.receiver", "");
        if (!track.isEmpty()) {
            GnssReceiver.attach("0001", new File(track), true).stream(1000);
        }
        Screen screen = Screen.launch();
        String clicks = System.getProperty("start.click", "");
        for (String text : clicks.split(",")) {
            if (!text.trim().isEmpty()) {
                System.out.println("TAP " + text.trim());
                screen.click(text.trim());
            }
        }
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("start.wait", 0); System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            screen.settle();
        }
        System.out.println("SCREEN " + (screen.top() == null ? "(app closed)" : screen.top().getClass().getName()));
        for (String text : screen.texts()) {
            System.out.println("  " + text);
        }
        if (screen.top() != null) {
            File png = screen.png(new File(System.getProperty("start.png", "target/screen.png")));
            System.out.println("PNG " + png.getAbsolutePath());
        }
    }
}
