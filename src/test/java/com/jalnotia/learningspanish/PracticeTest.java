/*
 * Robolectric tests of the speaking-practice screen opened from the phrase list: spoken answers
 * graded into stars, saved to the bookmark database and shown on the card, the fallback to the
 * system recognizer activity, and the permission and connection checks before listening.
 * practiceAt reaches the screen as a user does, so it relies on PhraseListTest.openCategory. speak
 * drives Robolectric's shadow speech recognizer through its ready, level and result callbacks in
 * that order. star and savedStar read the outcome back from the card fragment tagged "fragment"
 * and from the database.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.database.BookMarkDB;

import eaglecs.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /** Practice opened from the phrase list of the first category at that phrase. */
    static PracticePhraseActivity practiceAt(int position) {
        ListPharseActivity list = PhraseListTest.openCategory(0).get();
        // Tapping the speak icon selects that phrase, so cb_speaking then opens practice at it.
        PhraseListTest.row(list, position).findViewById(R.id.ic_speak).performClick();
        list.findViewById(R.id.cb_speaking).performClick();
        return Robo.next(list, PracticePhraseActivity.class).get();
    }

    static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The microphone tapped, and the recognizer hears these words. */
    static void speak(Activity activity, String... heard) {
        Robo.click(activity, R.id.fr_speaker);
        // The recognizer is created only after the click, so the helper polls until one exists.
        Robo.waitFor(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The callbacks follow the order of a real session, with results last, and grading runs on
        // the results.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnRmsChanged(6f);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        recognizer.triggerOnResults(results);
    }

    static int star(Activity activity, int id) {
        Fragment card = activity.getFragmentManager().findFragmentByTag("fragment");
        // getCreatedFromResId gives the drawable resource the star image was set from, for
        // comparison with ic_star_on or ic_star_off.
        return shadowOf(((ImageView) card.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int savedStar(int wordId) {
        // findFirst().get() throws when the word has no saved row, so a missing save fails the
        // test.
        return new BookMarkDB(RuntimeEnvironment.getApplication()).getAllBookMarkEntry().stream()
                .filter(e -> e.getId() == wordId).findFirst().get().getStar();
    }

    @Test
    public void spokenPhraseGetsFiveStarsSavedAndShownAndAFarOneFewer() {
        grantMicrophone();
        PracticePhraseActivity activity = practiceAt(1);
        // Row 1 of the first category is "Bonsoir", saved as word id 2.
        assertEquals("Bonsoir", CategoryTest.text(activity.findViewById(R.id.main_fragment), R.id.tvenglish));
        // The phrase is marked as a favourite before practice, so the final check shows that
        // grading keeps the mark.
        Robo.click(activity, R.id.img_fav);
        speak(activity, "bonsoir");
        // An exact answer is expected to earn five stars.
        assertEquals(5, savedStar(2));
        assertEquals(com.eaglecs.library.R.drawable.ic_star_on, star(activity, R.id.img_star5));

        Robo.click(activity, R.id.img_hand_right);
        assertEquals("Comment allez-vous ?", CategoryTest.text(activity.findViewById(R.id.main_fragment), R.id.tvenglish));
        // Neither heard alternative matches "Comment allez-vous ?", and one star is expected, so
        // the second star shows off.
        speak(activity, "merci", "comment");
        assertEquals(1, savedStar(3));
        assertEquals(com.eaglecs.library.R.drawable.ic_star_off, star(activity, R.id.img_star2));
        // the marked phrase stays a favourite, the practised one alone is none
        assertEquals(Arrays.asList(2), new BookMarkDB(activity).getAllRemindEntry().stream().map(e -> e.getId()).collect(Collectors.toList()));
    }

    @Test
    public void afterTheRecognizerFailedTheSystemOneGradesTheResult() {
        grantMicrophone();
        PracticePhraseActivity activity = practiceAt(0);
        // With the speaker error flag set, the microphone is expected to start the system
        // recognizer activity instead of the in-app recognizer.
        ReferenceControl.setSpeakerError(activity, true);
        Robo.click(activity, R.id.fr_speaker);
        Intent request = Robo.started(activity, RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        assertEquals("fr-FR", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The first alternative is only part of "Bonjour" and the second is exact; five stars are
        // expected, so a later alternative counts.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("bon", "bonjour")));
        // receiveResult delivers the reply to the activity's onActivityResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(5, savedStar(1));
        assertEquals(com.eaglecs.library.R.drawable.ic_star_on, star(activity, R.id.img_star5));
    }

    @Test
    public void microphoneAsksPermissionThenNeedsAConnection() {
        PracticePhraseActivity activity = practiceAt(0);
        // Without the permission, the click is expected to request RECORD_AUDIO.
        Robo.click(activity, R.id.fr_speaker);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantMicrophone();
        // With no active network, the next click should show the no-connection toast and create no
        // recognizer.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robo.click(activity, R.id.fr_speaker);
        assertEquals(activity.getString(com.eaglecs.library.R.string.no_internet_connect), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }
}
