/*
 * Links the home screen to a simulated GNSS receiver and follows the app's speech through
 * Robolectric's shadow of the TextToSpeech engine. TtsSpeaker keeps that engine in a private
 * field, "mTts", which the test reads by reflection once it exists. The test fires the engine's
 * init callback by hand with SUCCESS. It then replays the receiver's data and checks the order and
 * the count of the spoken phrases.
 */
package com.cyroto.dotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.belvidor.speaker.TtsSpeaker;
import com.cyroto.stubs.GnssReceiver;
import com.cyroto.stubs.Receivers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The home screen speaks the link and the RTK fix through the system's text-to-speech. */
@RunWith(RobolectricTestRunner.class)
public class SignalCheckerTest {

    private GnssReceiver receiver;

    @Before
    public void setUp() throws Exception {
        Receivers.freshPhone();
    }

    @After
    public void tearDown() {
        // Released after every test, so a receiver attached by one test is not left to the next.
        Receivers.release(receiver);
    }

    @Test
    public void fixAndItsLossAreSpokenOnce() throws Exception {
        receiver = GnssReceiver.attach(Receivers.SN);
        Receivers.homeLinkedTo(receiver);
        // The engine appears some time after the link, so the test polls for the field before
        // using it.
        Receivers.await("the speech engine", () -> ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts") != null);
        TextToSpeech tts = ReflectionHelpers.getField(TtsSpeaker.getInstance(), "mTts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Receivers.await("the link announced", () -> shadowOf(tts).getSpokenTextList().contains("打点器已连接"));
        // The count of phrases spoken so far marks where the receiver's own announcements begin;
        // the sublist below keeps only those.
        int before = shadowOf(tts).getSpokenTextList().size();

        // Five replays give the fix phrase several chances to be spoken again, which the once-only
        // check below would catch.
        for (int i = 0; i < 5; i++) {
            receiver.play();
        }

        Receivers.await("the fix lost", () -> shadowOf(tts).getSpokenTextList().contains("卫星信号丢失"));
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        spoken = spoken.subList(before, spoken.size());
        assertTrue(spoken.indexOf("信号已固定") < spoken.indexOf("卫星信号丢失"));
        // An equal first and last index means the fix phrase occurs at most once after the link
        // announcement.
        assertEquals(spoken.indexOf("信号已固定"), spoken.lastIndexOf("信号已固定"));
    }
}
