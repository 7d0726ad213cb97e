/*
 * Robolectric test of the listening quiz reached from a category's phrase list. The quiz plays the
 * question's clip and shows three answers, and only the right one moves on to a new question
 * fragment.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.fragment.ListeningPhraseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListeningTest {

    /**
     * Returns the first of the three answers whose text equals the phrase when right is true, or
     * differs from it when right is false; if none matches, the test fails.
     */
    static TextView choice(Fragment fragment, String phrase, boolean right) {
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3}) {
            TextView answer = fragment.getView().findViewById(id);
            if (answer.getText().toString().equals(phrase) == right) return answer;
        }
        throw new AssertionError("no such choice");
    }

    @Test
    public void rightChoiceMovesToANewQuestionAndAWrongOneDoesNot() {
        Robo.playableMedia();
        ListPharseActivity list = PhraseListTest.openCategory(2).get();
        list.findViewById(R.id.cb_listening).performClick();
        ListeningTestActivity activity = Robo.next(list, ListeningTestActivity.class).get();
        Fragment question = activity.getFragmentManager().findFragmentByTag("fragment");
        assertTrue(question instanceof ListeningPhraseFragment);
        assertTrue(PhraseListTest.playing(question));
        // The text of the current entry's phrase is the right answer.
        String phrase = activity.phraseCurrentEntry.getKorean();

        TextView wrong = choice(question, phrase, false);
        wrong.performClick();
        assertEquals(R.drawable.btn_red_background, shadowOf(wrong.getBackground()).getCreatedFromResId());
        // Advances the main looper's clock by two seconds so that anything posted with a delay
        // after the tap runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(question, activity.getFragmentManager().findFragmentByTag("fragment"));

        choice(question, phrase, true).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotSame(question, activity.getFragmentManager().findFragmentByTag("fragment"));
    }
}
