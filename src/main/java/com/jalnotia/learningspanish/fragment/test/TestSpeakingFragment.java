/*
 * Shows one phrase for a speaking exercise: the entry's getKorean text, its translation when that
 * is not empty, a skip control and a row of five stars. The entry comes through the newInstance
 * arguments and is written to saved state, so recreation shows the same phrase. The skip control
 * asks TestActivity to move on. The overridden updateStar sets how many stars are lit from a count
 * passed in.
 */
package com.jalnotia.learningspanish.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.TestActivity;
import com.jalnotia.learningspanish.entry.TopicEntry;

import java.util.Objects;

public class TestSpeakingFragment extends BaseFragment {
    private View fragment;
    private TextView tvEnglish;
    private TextView tvTranslate;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;
    /**
     * Phrase shown by this fragment; it must be set before onCreateView, which reads it without a
     * null check.
     */
    private TopicEntry phraseEntry;


    public TestSpeakingFragment() {
    }

    /**
     * Stores the entry under the same key that onCreate and onSaveInstanceState read and write.
     */
    public static TestSpeakingFragment newInstance(TopicEntry phraseEntry) {
        TestSpeakingFragment fragment = new TestSpeakingFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phraseEntry = (TopicEntry) getArguments().getSerializable("EXTRA_PHRASE_ENTRY");
        }

        // Saved state is read after the arguments, so its value wins when the fragment is
        // recreated.
        if (savedInstanceState != null) {
            phraseEntry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view itself.
        fragment = inflater.inflate(R.layout.fragment_test_speaking, container, false);

        tvEnglish = fragment.findViewById(R.id.tvenglish);

        tvTranslate = fragment.findViewById(R.id.tvtranslate);
        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);

        // The main text view shows getKorean.
        tvEnglish.setText(phraseEntry.getKorean());
        // An empty translation hides its view with GONE, so it takes no space. getTranslate must
        // not return null, or equals would throw here.
        if (phraseEntry.getTranslate().equals("")) {
            tvTranslate.setVisibility(View.GONE);
        } else {
            tvTranslate.setText(phraseEntry.getTranslate());
        }

        fragment.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isAdded check guards the activity cast in case the tap arrives after the
                // fragment is detached.
                if (isAdded()) {
                    ((TestActivity) Objects.requireNonNull(getActivity())).skipQuestion();
                }
            }
        });


        return fragment;
    }

    /**
     * Lights the first star-count stars from the left and turns the rest off; 3 gives on, on, on,
     * off, off. Any value outside 1 to 5, such as 0, a negative value or 6, falls to default and
     * turns all five off. The star views are assigned in onCreateView, so a call before the view
     * exists would hit null fields.
     */
    @Override
    public void updateStar(int star) {
        switch (star) {
            case 1:
                imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                break;
            case 2:
                imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                break;
            case 3:
                imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                break;
            case 4:
                imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                break;
            case 5:
                imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
                break;
            default:
                imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
                break;
        }
    }
}
