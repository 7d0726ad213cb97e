/*
 * Robolectric tests of the recording screen: a countdown before recording, stopping by hand and by
 * itself, playing back the saved recording, cancelling by leaving the phrase, and wrap-around
 * navigation. recorderAt opens the screen from the phrase list at a chosen phrase, like
 * PracticeTest.practiceAt but through cb_recorder. Whether a recording exists is checked through a
 * new Recorder built for the phrase text, so it is found by phrase and not through the screen's
 * own object. Time moves with the main looper's idleFor, which runs the countdown and auto-stop
 * timers.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.object.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    static RecorderActivity recorderAt(int position) {
        ListPharseActivity list = PhraseListTest.openCategory(0).get();
        PhraseListTest.row(list, position).findViewById(R.id.ic_speak).performClick();
        list.findViewById(R.id.cb_recorder).performClick();
        return Robo.next(list, RecorderActivity.class).get();
    }

    static String phrase(RecorderActivity activity) {
        return CategoryTest.text(activity.findViewById(R.id.main_fragment), R.id.tvenglish);
    }

    @Test
    public void recordingAfterTheCountdownLeavesARecordingThatListenPlays() {
        Robo.playableMedia();
        PracticeTest.grantMicrophone();
        RecorderActivity activity = recorderAt(0);
        // Before any recording, no recording exists for "Bonjour" and the listen button is hidden.
        assertFalse(new Recorder(activity, "Bonjour").isRecorded());
        View listen = activity.findViewById(R.id.ln_btn_listen);
        assertEquals(View.GONE, listen.getVisibility());

        Robo.click(activity, R.id.ln_btn_record);
        // After 1500 ms the countdown is expected to read "2"; after a further 1600 ms, 3100 ms in
        // all, recording has begun and the stop button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2", CategoryTest.text(activity.findViewById(R.id.main_fragment), R.id.tv_record));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_btn_stop).getVisibility());
        // Stopping hides the button and is expected to leave a recording under the phrase text.
        Robo.click(activity, R.id.ln_btn_stop);
        assertEquals(View.GONE, activity.findViewById(R.id.ln_btn_stop).getVisibility());
        assertTrue(new Recorder(activity, "Bonjour").isRecorded());

        listen.performClick();
        // The fragment's recorder field, then that object's player field, are read by reflection
        // to confirm that playback started.
        Object recorder = ReflectionHelpers.getField(activity.getFragmentManager().findFragmentByTag("fragment"), "recorder");
        MediaPlayer player = ReflectionHelpers.getField(recorder, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void recordingStopsByItselfAfterNineSeconds() {
        PracticeTest.grantMicrophone();
        RecorderActivity activity = recorderAt(1);
        Robo.click(activity, R.id.ln_btn_record);
        // 3100 ms passes the countdown; 9100 ms more goes past nine seconds of recording, after
        // which the test expects the recording to have stopped by itself and been kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_btn_stop).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9100));
        assertEquals(View.GONE, activity.findViewById(R.id.ln_btn_stop).getVisibility());
        assertTrue(new Recorder(activity, "Bonsoir").isRecorded());
    }

    @Test
    public void leavingThePhraseDuringTheCountdownStartsNoRecording() {
        PracticeTest.grantMicrophone();
        RecorderActivity activity = recorderAt(0);
        Robo.click(activity, R.id.ln_btn_record);
        // Moving to the next phrase during the countdown should cancel it, so no recording exists
        // for "Bonjour" once the countdown time has passed.
        Robo.click(activity, R.id.img_hand_right);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(new Recorder(activity, "Bonjour").isRecorded());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        // Row 4 is the last of five phrases; right wraps to row 0, and two lefts go from 0 to 4 to
        // 3, "Merci beaucoup".
        RecorderActivity activity = recorderAt(4);
        assertEquals("Au revoir", phrase(activity));
        Robo.click(activity, R.id.img_hand_right);
        assertEquals("Bonjour", phrase(activity));
        Robo.click(activity, R.id.img_hand_left);
        Robo.click(activity, R.id.img_hand_left);
        assertEquals("Merci beaucoup", phrase(activity));
    }
}
