/*
 * Runs a word-ordering question for one TopicEntry. The translation is shown, and the getKorean
 * text is split into tokens that fill a row of cells in order, while a shuffled copy fills a row
 * of tappable choices. posCompleteSen marks the next cell to fill. Each tap is checked against the
 * token at that position and scored through TestActivity; a match fills the cell, and a miss
 * counts toward a hint. After the last token matches, a Timer waits 2 seconds and
 * handlernextQuestion asks TestActivity for the next question on the main thread.
 */
package com.jalnotia.learningspanish.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.TestActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class TestCompleteWordFragment extends BaseFragment {
    private View fragment;
    private FlexboxLayout flexboxWord, flexboxChoose;
    private TextView tvMean;
    private TopicEntry currenPhraseEntry;
    private List<String> listChoose = new ArrayList<>();
    private int posCompleteSen;
    private int countHint = 0;
    private List<String> wordArray;

    /**
     * The entry travels in the arguments Bundle as a Serializable, so it is there again if the
     * system recreates the fragment.
     */
    public static TestCompleteWordFragment newInstance(TopicEntry currenPhraseEntry) {
        TestCompleteWordFragment testCompleteWordFragment = new TestCompleteWordFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        testCompleteWordFragment.setArguments(args);
        return testCompleteWordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currenPhraseEntry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
        }
        // Saved state is read after the arguments under the same key, so on recreation the saved
        // entry wins.
        if (savedInstanceState != null) {
            currenPhraseEntry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_complete_word, container, false);
        initView();
        return fragment;
    }

    public void initView() {
        // Views are looked up in the layout held by fragment, so this must follow the inflate in
        // onCreateView.
        if (!isAdded()) return;
        flexboxWord = fragment.findViewById(R.id.flexbox_word);
        flexboxChoose = fragment.findViewById(R.id.flexbox_choose);
        tvMean = fragment.findViewById(R.id.tvMean);
        flexboxWord.setFlexDirection(FlexDirection.ROW);
        flexboxChoose.setFlexDirection(FlexDirection.ROW);
        run();
    }

    /**
     * Created with the fragment, so the Timer thread's message is handled on the main thread; the
     * isAdded check drops it if the fragment was detached during the delay.
     */
    Handler handlernextQuestion = new Handler(message -> {
        if (isAdded()) {
            ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
        }
        return false;
    });

    private void nextQuestion() {
        Timer timer = new Timer();
        TimerTask nextQuestionTask = new TimerTask() {
            @Override
            public void run() {
                handlernextQuestion.sendEmptyMessage(0);
                // Cancelling ends the Timer's background thread after its single task.
                timer.cancel();
            }
        };
        // move on to the next question after a short delay
        timer.schedule(nextQuestionTask, 2000);
    }

    private void run() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                playSound("mp3/" + currenPhraseEntry.getMp3() + "_m.ogg");
            }
        }, 500);
        tvMean.setText(currenPhraseEntry.getTranslate());
        // Text that contains a double space is split on double spaces, so ab  c d gives [ab, c d].
        // Otherwise it is split on single spaces, and a phrase that stays one token is split with
        // an empty pattern into single characters.
        if (currenPhraseEntry.getKorean().contains("  "))
            wordArray = new ArrayList<String>(Arrays.asList(currenPhraseEntry.getKorean().trim().split("  ")));
        else {
            wordArray = new ArrayList<String>(Arrays.asList(currenPhraseEntry.getKorean().trim().split(" ")));
            if (wordArray.size() <= 1) {
                wordArray = new ArrayList<String>(Arrays.asList(currenPhraseEntry.getKorean().trim().split("")));
            }
        }
        // Phrases with more than 20 tokens are not asked: the activity moves straight on and no
        // views are built.
        if (wordArray.size() > 20) {
            if (isAdded()) {
                ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
            }
            return;
        }
        // Cells and choices use the token index as view id, and each is looked up only within its
        // own FlexboxLayout, so equal ids in the two rows do not clash.
        posCompleteSen = 0;
        getRandomItem(wordArray);
        // listChoose holds one entry per token, so index i is valid in both lists; an empty token
        // gets no view, which leaves a gap in the ids.
        if (listChoose != null && listChoose.size() > 0)
            for (int i = 0; i < wordArray.size(); i++) {
                if (!TextUtils.isEmpty(wordArray.get(i)))
                    createListWord(i, wordArray.get(i), flexboxWord);
                if (!TextUtils.isEmpty(listChoose.get(i)))
                    createListChoose(i, listChoose.get(i), flexboxChoose);
            }
    }

    /**
     * Appends a random permutation to listChoose. Each round picks a uniform index among the items
     * still left and removes that item, so three tokens give picks from 3, then 2, then 1 items.
     */
    private void getRandomItem(List<String> lis) {
        List<String> lstRandom = new ArrayList<>(lis);
        int length = lstRandom.size();
        int index;
        for (int i = 0; i < length; i++) {
            index = (int) (Math.random() * lstRandom.size());
            listChoose.add(lstRandom.get(index));
            lstRandom.remove(index);
        }
    }

    /**
     * Builds the cell for token i. It already holds the token's text, and a correct tap later
     * recolors it to the solved grey.
     */
    private void createListWord(int i, String s, FlexboxLayout flexboxLayout) {
        TextView tvItem = new TextView(getActivity());
        tvItem.setId(i);
        tvItem.setTextSize(24);
        tvItem.setText(s);
        tvItem.setBackgroundResource(R.drawable.textview_line);
        tvItem.setTextColor(getResources().getColor(com.eaglecs.library.R.color.background_main_color));
        int padding = getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._4sdp);
        int margin = getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._2sdp);
        tvItem.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        tvItem.setLayoutParams(params);
        flexboxLayout.addView(tvItem);
    }

    private void createListChoose(int i, String s, FlexboxLayout flexboxLayout) {
        TextView tvItem = new TextView(getActivity());
        tvItem.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvItem.setText(s);
        tvItem.setTextColor(getResources().getColor(com.eaglecs.library.R.color.text_grey_600_color));
        tvItem.setId(i);
        tvItem.setTextSize(20);
        tvItem.setGravity(Gravity.CENTER);

        int padding = getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp);
        int paddingSide = getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp);
        int margin = getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._4sdp);
        tvItem.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(tvItem.getText().toString())) {
                // Once every token is matched, posCompleteSen equals the token count and further
                // taps are ignored.
                if (posCompleteSen >= wordArray.size()) return;
                TextView tvReslut = flexboxWord.findViewById(posCompleteSen);
                // A missing cell means the token at this index was empty, so the check moves one
                // index on.
                if (tvReslut == null) {
                    posCompleteSen++;
                    tvReslut = flexboxWord.findViewById(posCompleteSen);

                }
                // Matching is by text, so any choice with the expected token's text is accepted,
                // whichever duplicate was tapped.
                if (tvItem.getText().equals(wordArray.get(posCompleteSen))) {
                    tvReslut.setTextColor(getResources().getColor(com.eaglecs.library.R.color.text_grey_800_color));
                    tvReslut.setText(wordArray.get(posCompleteSen));
                    tvItem.setTextColor(getResources().getColor(R.color.grey_200));
                    tvItem.setBackgroundResource(R.drawable.background_word_correct);
                    // A used choice stops taking taps and is passed over by getHintView.
                    tvItem.setClickable(false);
                    if (posCompleteSen >= wordArray.size() - 1) {
                        nextQuestion();
                    }
                    playCorrect();
                    ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
                    countHint = 0;
                    posCompleteSen++;
                } else {
                    // The first two wrong taps since the last correct one shake the choice. From
                    // the third on, the expected choice is highlighted and the phrase audio
                    // replays. Every wrong tap costs the incorrect score.
                    if (countHint >= 2) {
                        getHintView();
                        playSound("mp3/" + currenPhraseEntry.getMp3() + "_m.ogg");
                    } else {
                        playincorrect();
                        startShakeButton(tvItem);
                        countHint++;
                    }
                    ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
                }
            }
        });
        tvItem.setPadding(paddingSide, padding, paddingSide, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        tvItem.setLayoutParams(params);
        flexboxLayout.addView(tvItem);
    }

    /**
     * Scans choice ids in order and marks the first clickable choice whose text equals the
     * expected token; missing ids are skipped.
     */
    private void getHintView() {
        for (int i = 0; i < listChoose.size(); i++) {
            TextView textView = flexboxChoose.findViewById(i);
            if (textView == null) continue;
            if (textView.isClickable()) {
                if (textView.getText().equals(wordArray.get(posCompleteSen))) {
                    textView.setTextColor(getResources().getColor(com.eaglecs.library.R.color.text_white_color));
                    textView.setBackgroundResource(R.drawable.btn_red_background);
                    return;
                }
            }
        }
    }

    private void startShakeButton(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
    }
}
