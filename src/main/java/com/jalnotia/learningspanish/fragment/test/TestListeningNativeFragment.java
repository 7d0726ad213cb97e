/*
 * Runs one listening question in the opposite direction to its Korean counterpart: it plays a
 * phrase's audio and asks the user to pick the phrase's getTranslate text from four choices. The
 * correct entry and three distractor entries travel through the arguments bundle and are restored
 * from saved state under the same keys. onCreateView binds the views and calls initQuestion to
 * reset the screen, queue the audio and shuffle the choices. onClick passes the tapped text to
 * next, which scores through TestActivity and, on the first correct tap, shows the getKorean text,
 * highlights the right slot and advances after two seconds.
 */
package com.jalnotia.learningspanish.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.TestActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.entry.TopicEntry;

import eaglecs.lib.common.UtilRandom;

import java.util.Objects;

public class TestListeningNativeFragment extends BaseFragment implements View.OnClickListener {
    private CircleButton cbPlaySound;
    private TextView tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4, tvLanguage;
    private View fragment;
    /**
     * The correct entry: its getTranslate text is the answer, its getKorean text is shown once the
     * question is resolved, and getMp3 selects its audio file.
     */
    private TopicEntry currenPhraseEntry;
    /**
     * The three distractor entries supply the wrong choices and are placed in the fixed order
     * ran2, ran3, ran4.
     */
    private TopicEntry ran2Entry;
    private TopicEntry ran3Entry;
    private TopicEntry ran4Entry;

    /**
     * Latches true on the first correct tap; after that, the checks in next suppress further
     * scoring and further calls to initNewQuestion.
     */
    boolean isCorrect = false;

    /**
     * ranEntry1, ranEntry2 and ranEntry3 are stored under the RAN2, RAN3 and RAN4 keys
     * respectively; the correct entry goes under EXTRA_PHRASE_ENTRY.
     */
    public static TestListeningNativeFragment newInstance(TopicEntry topicEntry, TopicEntry ranEntry1, TopicEntry ranEntry2, TopicEntry ranEntry3) {
        TestListeningNativeFragment fragment = new TestListeningNativeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_PHRASE_ENTRY", topicEntry);
        bundle.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ranEntry1);
        bundle.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ranEntry2);
        bundle.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ranEntry3);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currenPhraseEntry = (TopicEntry) bundle.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (TopicEntry) bundle.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (TopicEntry) bundle.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (TopicEntry) bundle.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
        // When the fragment is recreated, saved state overrides the arguments read just above,
        // because it is read second.
        if (savedInstanceState != null) {
            currenPhraseEntry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys mirror onCreate, so a restored fragment shows the same correct entry and
        // distractors.
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }

    /**
     * The framework calls this public no-argument constructor when it recreates the fragment, so
     * all data must come from the bundles.
     */
    public TestListeningNativeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the view itself.
        fragment = inflater.inflate(R.layout.fragment_test_listening_native, container, false);

        cbPlaySound = fragment.findViewById(R.id.ic_speak);


        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);

        tvLanguage = fragment.findViewById(R.id.tvLanguage);

        // Manual replay uses the same "mp3/" + getMp3() + "_m.ogg" path as the automatic playback
        // in initQuestion.
        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound("mp3/" + currenPhraseEntry.getMp3() + "_m.ogg");
            }
        });

        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);

        // Called only after all views are bound, because initQuestion clears tvLanguage and
        // rewrites every answer view.
        initQuestion();
        return fragment;
    }


    public void initQuestion() {

        // Skips all work when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }

        tvLanguage.setText("");
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);

        // Delays the first playback by 500 ms on the Looper of the calling thread, which is the
        // main thread during onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound("mp3/" + currenPhraseEntry.getMp3() + "_m.ogg");
            }
        }, 500);

        // Put the correct answer at a random position among the four choices
        int correctAns = UtilRandom.random(0, 3);

        // The case index is the correct slot; for example, 1 gives ran2, correct, ran3, ran4, with
        // the distractors keeping their order around it.
        switch (correctAns) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getTranslate());
                tvAnswer2.setText(ran2Entry.getTranslate());
                tvAnswer3.setText(ran3Entry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(currenPhraseEntry.getTranslate());
                tvAnswer3.setText(ran3Entry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(ran3Entry.getTranslate());
                tvAnswer3.setText(currenPhraseEntry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(ran3Entry.getTranslate());
                tvAnswer3.setText(ran4Entry.getTranslate());
                tvAnswer4.setText(currenPhraseEntry.getTranslate());
                break;
        }

    }


    @Override
    public void onClick(View view) {
        if (!isAdded()) {
            return;
        }
        // The tapped view's displayed text is what next compares against the correct getTranslate
        // text.
        switch (view.getId()) {
            case R.id.tv_answer1:
                next(tvAnswer1.getText().toString());
                break;
            case R.id.tv_answer2:
                next(tvAnswer2.getText().toString());
                break;
            case R.id.tv_answer3:
                next(tvAnswer3.getText().toString());
                break;
            case R.id.tv_answer4:
                next(tvAnswer4.getText().toString());
                break;

        }
    }

    /**
     * Each wrong tap before the right one costs 3 and leaves the question open. The first correct
     * tap adds 5, reveals the answer and advances. Returns whether the answer matched.
     */
    private boolean next(String answer) {
        if (!isAdded()) {
            return false;
        }
        // A null answer is scored as wrong but still reveals the answer and schedules the move to
        // the next question.
        if (answer == null) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return false;
        } else if (!answer.equals(currenPhraseEntry.getTranslate())) {
            // Once the question is answered, a wrong tap during the pause costs nothing.
            if (!isCorrect) {
                playincorrect();
                ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            }
            return false;
        } else {
            if (!isCorrect) {
                ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
                playCorrect();
                initNewQuestion();
            }
            isCorrect = true;
            return true;
        }
    }

    private void initNewQuestion() {
        // Shows the phrase's getKorean text once the question is resolved.
        tvLanguage.setText(currenPhraseEntry.getKorean());
        // The first slot whose text matches the correct getTranslate text is highlighted; if slots
        // 1 to 3 do not match, slot 4 is highlighted unchecked.
        if (tvAnswer1.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        } else {
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
        }
        // After 2000 ms, TestActivity.nextQuestion is called, unless the fragment has been
        // detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
            }
        }, 2000);

    }
}
