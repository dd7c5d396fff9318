/*
 * Checks logging with a linked receiver. The home screen deletes a log file under AppLog/Developer
 * that is 8 days old and keeps one that is 6 days old. GGA sentences from the played stream appear
 * in the day's AppLog/Gga file. AgLog.e writes a line into the day's .xlog file under the Log
 * directory. setUp resets the phone through Receivers.freshPhone, and tearDown releases the
 * receiver.
 */
package com.cyroto.utils;

import static org.junit.Assert.assertTrue;

import com.cyroto.agnav.log.AgLog;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The home screen prunes old log files, the decoded stream is logged, and AgLog writes through xlog. */
@RunWith(RobolectricTestRunner.class)
public class FileWritterTest {

    /**
     * Milliseconds per day, a long so the multiplication below does not overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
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
    public void homePrunesOldLogsAndLogsTheDecodedStream() throws Exception {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        // Ages of 8 and 6 days put the pruning cutoff between them.
        File old = log(root, "AppLog/Developer/old.log", 8);
        File recent = log(root, "AppLog/Developer/recent.log", 6);
        receiver = GnssReceiver.attach(Receivers.SN);
        Receivers.homeLinkedTo(receiver);
        Receivers.await("the old log deleted", () -> !old.exists());
        assertTrue(recent.exists());

        receiver.play();
        receiver.play();

        File gga = new File(root, "AppLog/Gga/" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        // The fragment is the FLOAT track's position and fix fields, showing the decoded stream is
        // logged.
        Receivers.await("the GGA log", () -> read(gga).contains(",4546.2741600,N,12638.4190800,E,5,16,"));
        AgLog.e("FileWritterTest", "xlog line");
        File xlog = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Log"),
                "com.cyroto.dotter_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog");
        assertTrue(read(xlog).contains("E FileWritterTest xlog line"));
    }

    private static File log(File root, String path, int daysOld) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "line\n".getBytes(StandardCharsets.UTF_8));
        // Backdates the file so the pruning on the home screen sees it as that many days old.
        file.setLastModified(System.currentTimeMillis() - daysOld * DAY);
        return file;
    }

    private static String read(File file) {
        try {
            // A missing or unreadable file gives an empty string, so the waits keep polling
            // instead of throwing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
