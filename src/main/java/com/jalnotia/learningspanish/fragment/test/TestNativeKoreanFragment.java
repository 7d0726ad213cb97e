/*
 * Shows one multiple-choice question. The prompt is the translation of the question entry, and
 * four tappable slots hold the getKorean text of that entry and of three distractor entries, with
 * the right text placed in a random slot. The entries arrive through newInstance arguments and are
 * written back to the saved state, so a recreated fragment rebuilds the same question.
 * onCreateView wires the views and calls initQuestion, and taps flow through onClick into next,
 * which scores through TestActivity and plays feedback sounds. On the first correct answer,
 * initNewQuestion marks the right slot and, after a two-second delay, asks the activity for the
 * next question.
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

public class TestNativeKoreanFragment extends BaseFragment implements View.OnClickListener {
    private View fragment;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private TextView tvTranslate;
    /**
     * Entry whose getKorean text is the right answer and whose translation is the prompt; the
     * taps, the highlight step and the sound button all read it.
     */
    private TopicEntry currenPhraseEntry;
    /**
     * Distractor entries; their getKorean texts fill the three slots that the correct answer does
     * not take.
     */
    private TopicEntry ran2Entry;
    private TopicEntry ran3Entry;
    private TopicEntry ran4Entry;
    private CircleButton cbPlaySound;

    /**
     * Becomes true on the first correct tap and is never reset in this class, so later taps in
     * this fragment neither score nor schedule another question.
     */
    boolean isCorrect = false;

    public TestNativeKoreanFragment() {
    }

    /**
     * Packs the four entries under the same keys that onCreate and onSaveInstanceState use; the
     * keys must match in all three places or an entry comes back null.
     */
    public static TestNativeKoreanFragment newInstance(TopicEntry phraseEntry, TopicEntry ran2Entry, TopicEntry ran3Entry, TopicEntry ran4Entry) {
        TestNativeKoreanFragment fragment = new TestNativeKoreanFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currenPhraseEntry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }

        // Saved state is read after the arguments, so on recreation its values win.
        if (savedInstanceState != null) {
            currenPhraseEntry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_native_korean, container, false);

        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvTranslate = fragment.findViewById(R.id.tv_translate);

        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the asset path from the entry's getMp3 value: a value of ab gives
                // mp3/ab_m.ogg.
                playSound("mp3/" + currenPhraseEntry.getMp3() + "_m.ogg");
            }
        });

        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);
        // Must run after the views above are assigned, because initQuestion writes to all of them.
        initQuestion();


        return fragment;
    }

    public void initQuestion() {
        // A detached fragment returns early and leaves the slots untouched.
        if (!isAdded()) return;
        tvTranslate.setText(currenPhraseEntry.getTranslate());
        // Every slot gets the neutral background again, which clears any earlier correct
        // highlight.
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);

        // indexCorrect picks the slot for the right answer, and the switch covers 0 to 3. The
        // distractors fill the remaining slots in the order ran2, ran3, ran4; for example, 2 gives
        // ran2, ran3, correct, ran4.
        int indexCorrect = UtilRandom.random(0, 3);
        switch (indexCorrect) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getKorean());
                tvAnswer2.setText(ran2Entry.getKorean());
                tvAnswer3.setText(ran3Entry.getKorean());
                tvAnswer4.setText(ran4Entry.getKorean());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(currenPhraseEntry.getKorean());
                tvAnswer3.setText(ran3Entry.getKorean());
                tvAnswer4.setText(ran4Entry.getKorean());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(ran3Entry.getKorean());
                tvAnswer3.setText(currenPhraseEntry.getKorean());
                tvAnswer4.setText(ran4Entry.getKorean());
                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(ran3Entry.getKorean());
                tvAnswer3.setText(ran4Entry.getKorean());
                tvAnswer4.setText(currenPhraseEntry.getKorean());
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) return;
        // Each answer view passes its current text to next, so the displayed text decides
        // correctness, not the slot position.
        switch (v.getId()) {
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
            default:
                break;
        }
    }

    /**
     * Returns true only when answer exactly equals currenPhraseEntry.getKorean(). A wrong tap is
     * scored and sounded but keeps the same question open, so the user can tap again.
     */
    private boolean next(String answer) {
        if (!isAdded()) return false;
        // A null answer counts as incorrect and still moves on to the next question.
        if (answer == null) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return false;
        }
        if (!answer.equals(currenPhraseEntry.getKorean())) {
            // Once the question is answered, a wrong tap during the delay costs nothing.
            if (!isCorrect) {
                playincorrect();
                ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            }
            return false;
        }
        // Only the first correct tap scores, plays the sound and schedules the move on; repeated
        // correct taps just return true.
        if (!isCorrect) {
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
            playCorrect();
            initNewQuestion();
        }
        isCorrect = true;
        return true;
    }

    /**
     * Highlights the first slot whose text equals the right answer and falls back to slot 4 when
     * none of the first three match.
     */
    private void initNewQuestion() {
        if (tvAnswer1.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        } else {
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
        }

        // The 2000 ms delay keeps the highlight visible; the isAdded check skips nextQuestion if
        // the fragment left the activity in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
                }
            }
        }, 2000);
    }
}
