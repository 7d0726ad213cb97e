/*
 * Runs a four-option question. The entry's getKorean text is shown, and its correct translation
 * plus those of three other entries fill the answer slots, with the correct one in a random slot.
 * Taps go through onClick to next, which compares the tapped text with the correct translation. A
 * wrong tap before the answer is found costs the incorrect score and allows another try. The first
 * correct tap scores, marks the correct slot and, 2 seconds later, asks TestActivity for the next
 * question, and isCorrect then stays true.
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

public class TestKoreanNativeFragment extends BaseFragment implements View.OnClickListener {
    private View fragment;
    private TopicEntry currenPhraseEntry, ran2Entry, ran3Entry, ran4Entry;
    private TextView  tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4, tvLanguage;
    boolean isCorrect = false;
    private CircleButton cbPlaySound;

    /**
     * All four entries go into the arguments Bundle under separate keys, so recreation restores
     * the same question.
     */
    public static TestKoreanNativeFragment newInstance(TopicEntry currenPhraseEntry, TopicEntry ran2Entry, TopicEntry ran3Entry, TopicEntry ran4Entry) {
        TestKoreanNativeFragment testKoreanNativeFragment = new TestKoreanNativeFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        testKoreanNativeFragment.setArguments(args);
        return testKoreanNativeFragment;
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
        // Saved state is read last, so it overrides the arguments when present.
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
        fragment = inflater.inflate(R.layout.fragment_test_korean_native, container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvLanguage = fragment.findViewById(R.id.tvLanguage);
        // The speaker button replays the phrase's _m.ogg asset through the host's sound callback.
        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound("mp3/" + currenPhraseEntry.getMp3() + "_m.ogg");
            }
        });
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);
        initQuestion();
        return fragment;
    }

    public void initQuestion() {
        if (!isAdded()) return;
        tvLanguage.setText(currenPhraseEntry.getKorean());
        // Every slot is reset to the selectable background before texts are placed.
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        // ran picks the correct slot: 0 puts the correct translation first and 3 puts it fourth,
        // with the three distractors filling the other slots in order.
        int ran = UtilRandom.random(0, 3);
        switch (ran) {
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
    public void onClick(View v) {
        if (!isAdded()) return;
        // The view id decides which slot's current text is checked.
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
        }
    }

    private boolean next(String tvAnswer) {
        if (!isAdded()) return false;
        if (tvAnswer == null) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return false;
        }
        // Comparison is by text, so a distractor whose translation equals the correct one is
        // accepted as correct.
        if (!tvAnswer.equals(currenPhraseEntry.getTranslate())) {
            // Once the question is answered, a wrong tap during the delay costs nothing.
            if (!isCorrect) {
                playincorrect();
                ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            }
            return false;
        }

        // Only the first correct tap scores and schedules the advance; later taps on the right
        // slot just return true.
        if (!isCorrect) {
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
            playCorrect();
            initNewQuestion();
        }
        isCorrect = true;
        return true;
    }

    private void initNewQuestion() {
        // Marks the first slot, in order 1 to 4, whose text equals the correct translation; if
        // none of the first three matches, slot 4 is marked without a check.
        if (tvAnswer1.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        } else
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
        // Handler() binds to the calling thread, the main thread for a click, so the delayed
        // advance runs there; the isAdded check drops it if the fragment left in the meantime.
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
