/*
 * Exercises the category test screen. testOf taps a category row's test button and waits until a
 * question fragment tagged "fragment" is present. questionOf then calls nextQuestion, idling the
 * main looper after each call, until a fragment of the wanted class comes. choice picks a right or
 * wrong answer view by comparing its text with the current phrase's translation, and score reads
 * the shown score. The tests check scoring (+5 right, −3 wrong, floor 0, cap at NUMBER_SCORE_MAX),
 * the score kept for the category list, speaking graded by stars, skip, and that all six question
 * types appear.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.fragment.test.TestCompleteWordFragment;
import com.jalnotia.learningspanish.fragment.test.TestKoreanNativeFragment;
import com.jalnotia.learningspanish.fragment.test.TestListeningKoreanFragment;
import com.jalnotia.learningspanish.fragment.test.TestListeningNativeFragment;
import com.jalnotia.learningspanish.fragment.test.TestNativeKoreanFragment;
import com.jalnotia.learningspanish.fragment.test.TestSpeakingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Returns only after the first question fragment is attached, so helpers that read
     * question(activity) never see null at the start.
     */
    static TestActivity testOf(HomeActivity home, int category) {
        CategoryTest.row(home, category).findViewById(R.id.tv_test).performClick();
        TestActivity activity = Robo.next(home, TestActivity.class).get();
        Robo.waitFor(() -> question(activity) != null);
        return activity;
    }

    static Fragment question(TestActivity activity) {
        // Uses the framework FragmentManager, not the support one, because the test screen's
        // fragments are android.app.Fragment.
        return activity.getFragmentManager().findFragmentByTag("fragment");
    }

    /** Asks new questions until one of that type comes. */
    static Fragment questionOf(TestActivity activity, Class<?> type) {
        // Loops with no bound, so asking for a type the screen never produces would hang the test.
        while (!type.isInstance(question(activity))) {
            activity.nextQuestion();
            // Idling the main looper lets the posted fragment change take effect before the loop
            // checks the type again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return question(activity);
    }

    /** The choice that shows the translation, or when not right the last one that does not. */
    static TextView choice(Fragment question, String translation, boolean right) {
        // Stays null when no answer matches, so a caller that clicks the result would fail with a
        // NullPointerException.
        TextView found = null;
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4}) {
            TextView answer = question.getView().findViewById(id);
            // Keeps the last matching view: with answers "A", "B", "C", "D", translation "B" and
            // right false, found goes A, stays A at B, then becomes C and finally D.
            if (answer.getText().toString().equals(translation) == right) found = answer;
        }
        return found;
    }

    static String score(TestActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_score)).getText().toString();
    }

    @Test
    public void rightAnswerAddsFiveWrongTakesThreeAndTheCategoryListShowsTheScore() {
        HomeActivity home = Robo.startApp();
        TestActivity activity = testOf(home, 3);
        Fragment question = questionOf(activity, TestKoreanNativeFragment.class);
        TextView wrong = choice(question, activity.phraseCurrentEntry.getTranslate(), false);
        wrong.performClick();
        // A wrong first answer at 0 still shows 0, so the score never goes below zero.
        assertEquals(activity.getString(R.string.test_score, 0, Def.NUMBER_SCORE_MAX), score(activity));
        choice(question, activity.phraseCurrentEntry.getTranslate(), true).performClick();
        assertEquals(activity.getString(R.string.test_score, 5, Def.NUMBER_SCORE_MAX), score(activity));
        // the question is answered: a wrong tap before the next one costs nothing
        wrong.performClick();
        assertEquals(activity.getString(R.string.test_score, 5, Def.NUMBER_SCORE_MAX), score(activity));
        activity.nextQuestion();
        shadowOf(Looper.getMainLooper()).idle();
        // nextQuestion may bring any type, so questionOf is needed again to reach a
        // Korean-to-native question whose choices are translations.
        question = questionOf(activity, TestKoreanNativeFragment.class);
        choice(question, activity.phraseCurrentEntry.getTranslate(), false).performClick();
        // 5 − 3 = 2, so a wrong answer to an unanswered question costs three points.
        assertEquals(activity.getString(R.string.test_score, 2, Def.NUMBER_SCORE_MAX), score(activity));

        // A fresh HomeActivity shows 2 for category 3, so the test score is kept past this screen
        // and read back into the category list.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.test_score, 2, Def.NUMBER_SCORE_MAX),
                CategoryTest.text(CategoryTest.row(again, 3), R.id.tv_score));
    }

    @Test
    public void speakingIsGradedWithStarsAndSkipMovesOn() {
        PracticeTest.grantMicrophone();
        TestActivity activity = testOf(Robo.startApp(), 0);
        questionOf(activity, TestSpeakingFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fr_speaker).getVisibility());
        PracticeTest.speak(activity, activity.phraseCurrentEntry.getKorean());
        // Speaking the exact phrase lights the fifth star and is scored like a right answer, +5.
        assertEquals(com.eaglecs.library.R.drawable.ic_star_on, PracticeTest.star(activity, R.id.img_star5));
        assertEquals(activity.getString(R.string.test_score, 5, Def.NUMBER_SCORE_MAX), score(activity));

        Fragment speaking = question(activity);
        speaking.getView().findViewById(R.id.tv_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After skip and an idle, a different fragment instance must be in place, so skip moves to
        // a new question.
        assertNotSame(speaking, question(activity));
    }

    @Test
    public void everyTypeOfQuestionComesAndTheTopScoreEndsTheTest() {
        TestActivity activity = testOf(Robo.startApp(), 1);
        Set<Class<?>> types = new HashSet<>();
        // Stops once all six types are seen, or after 300 questions so that a missing type ends
        // with a failed assertion rather than a hang.
        for (int i = 0; i < 300 && types.size() < 6; i++) {
            types.add(question(activity).getClass());
            activity.nextQuestion();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Set.of(TestListeningKoreanFragment.class, TestListeningNativeFragment.class, TestKoreanNativeFragment.class,
                TestNativeKoreanFragment.class, TestCompleteWordFragment.class, TestSpeakingFragment.class), types);

        // Twenty points over the maximum is shown as NUMBER_SCORE_MAX, and reaching the top score
        // finishes the activity with the test_complete toast.
        activity.updateScore(Def.NUMBER_SCORE_MAX + 20);
        assertEquals(activity.getString(R.string.test_score, Def.NUMBER_SCORE_MAX, Def.NUMBER_SCORE_MAX), score(activity));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.test_complete), ShadowToast.getTextOfLatestToast());
    }
}
