/*
 * Three entries travel in the arguments, and onCreate reads them back. onCreateView shuffles them
 * into the three answer buttons and plays the right phrase. choose compares ids with phraseEntry.
 * The first right tap posts ListeningTestActivity.nextQuestion after 1 s, so the host must be a
 * ListeningTestActivity.
 */
package com.jalnotia.learningspanish.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.ListeningTestActivity;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.entry.TopicEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * One listening question: plays the phrase, shows it among two others in random order; a wrong
 * choice is marked, the right one is marked and the next question follows after a pause.
 */
public class ListeningPhraseFragment extends Fragment {
    /**
     * phraseEntry is the right answer; the other two are the wrong choices.
     */
    private TopicEntry phraseEntry, ran2Entry, ran3Entry;
    private MediaPlayer mp;
    /**
     * Set on the first right tap, so repeated taps post only one nextQuestion.
     */
    private boolean isCorrect = false;

    /**
     * The framework needs this empty constructor to recreate the fragment; its state comes back
     * from the arguments.
     */
    public ListeningPhraseFragment() {
    }

    public static ListeningPhraseFragment newInstance(TopicEntry phraseEntry, TopicEntry ran2Entry, TopicEntry ran3Entry) {
        ListeningPhraseFragment f = new ListeningPhraseFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phraseEntry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
        ran2Entry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
        ran3Entry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_listening_phrase, container, false);
        fragment.findViewById(R.id.ic_speak).setOnClickListener(v -> playSound());
        ArrayList<TopicEntry> choices = new ArrayList<>(Arrays.asList(phraseEntry, ran2Entry, ran3Entry));
        // The answers are shuffled each time the view is built, so a rebuilt view may show them in
        // another order.
        Collections.shuffle(choices);
        int[] answers = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3};
        for (int i = 0; i < answers.length; i++) {
            TextView tvAnswer = fragment.findViewById(answers[i]);
            TopicEntry choice = choices.get(i);
            tvAnswer.setText(choice.getKorean());
            // tvAnswer and choice are new on each pass, so each listener holds its own pair.
            tvAnswer.setOnClickListener(v -> choose(tvAnswer, choice));
        }
        playSound();
        return fragment;
    }

    private void choose(TextView tvAnswer, TopicEntry choice) {
        // Choices are compared by id, so any entry with the answer's id counts as right.
        if (choice.getId() != phraseEntry.getId()) {
            // A wrong choice only turns red; the question stays and the other answers can still be
            // tried.
            tvAnswer.setBackgroundResource(R.drawable.btn_red_background);
            return;
        }
        tvAnswer.setBackgroundResource(R.drawable.background_answer_correct);
        // After the first right tap, later taps only repaint.
        if (isCorrect) return;
        isCorrect = true;
        new Handler().postDelayed(() -> {
            // isAdded guards the case where the fragment was removed during the 1 s delay, when
            // getActivity would return null.
            if (isAdded()) ((ListeningTestActivity) getActivity()).nextQuestion();
        }, 1000);
    }

    private void playSound() {
        // The previous player is passed in so Util.playAsset can reuse or replace it; the returned
        // one is kept for release.
        mp = Util.playAsset(getActivity(), mp, "mp3/" + phraseEntry.getMp3() + "_m.ogg");
    }

    @Override
    public void onDestroy() {
        // Frees the last player on destroy.
        if (mp != null) mp.release();
        super.onDestroy();
    }
}
