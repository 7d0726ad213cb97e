/*
 * A practice screen where the user hears a phrase, records their own attempt and plays it back.
 * Entry loading, the star rating and the remind toggle work as in the practice fragment, while
 * reference audio is delegated to the host, which must be a RecorderActivity because of the casts.
 * Pressing record checks the microphone permission and runs a three-second countdown in tvRecord.
 * startRecorder then begins a take with a fresh Recorder and a nine-second countdown in tvStop,
 * which ends in stopRecorder unless the stop button ends it first. onDestroyView cancels whichever
 * timers exist and stops the recorder.
 */
package com.jalnotia.learningspanish.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import at.markushi.ui.CircleButton;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.RecorderActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.object.Recorder;

public class RecorderFragment extends Fragment {

    private View fragment;

    private TextView tvEnglish, tvTranslate;

    private CircleButton cbPlaySound;
    private ImageView imgFav, imgTranslate;

    private ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;

    private LinearLayout lnBtnRecord, lnBtnStop, lnBtnListen;

    private TextView tvRecord, tvStop;

    private TopicEntry phraseEntry;

    /**
     * This is replaced by a new instance for each take, so listen and stop always act on the most
     * recent one. The instance from onCreateView serves only the isRecorded check and playback of
     * an earlier take.
     */
    private Recorder recorder;

    /**
     * startTimer is null until the first record press, and countDownTimer is null until the first
     * take begins.
     */
    private CountDownTimer countDownTimer, startTimer;

    public RecorderFragment() {
    }

    public static RecorderFragment newInstance(TopicEntry phraseEntry) {
        RecorderFragment f = new RecorderFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            phraseEntry = (TopicEntry) bundle.getSerializable("EXTRA_PHRASE_ENTRY");

        if (savedInstanceState != null)
            phraseEntry = (TopicEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_recorder, container, false);

        tvEnglish = fragment.findViewById(R.id.tvenglish);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);

        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        imgFav = fragment.findViewById(R.id.img_fav);

        imgTranslate = fragment.findViewById(R.id.img_translate);

        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);

        lnBtnRecord = fragment.findViewById(R.id.ln_btn_record);
        lnBtnStop = fragment.findViewById(R.id.ln_btn_stop);
        lnBtnListen = fragment.findViewById(R.id.ln_btn_listen);

        tvRecord = fragment.findViewById(R.id.tv_record);
        tvStop = fragment.findViewById(R.id.tv_stop);

        tvEnglish.setText(phraseEntry.getKorean());
        if (phraseEntry.getTranslate().equals(""))
            tvTranslate.setVisibility(View.GONE);
        else
            tvTranslate.setText(phraseEntry.getTranslate());

        // The translate icon and its text label share visibility: the label copies whatever the
        // icon was set to.
        if (phraseEntry.isShowTranslate())
            imgTranslate.setVisibility(View.VISIBLE);
        else
            imgTranslate.setVisibility(View.GONE);
        fragment.findViewById(R.id.tv_word_translate).setVisibility(imgTranslate.getVisibility());

        updateStar(phraseEntry.getStar());

        updateRemindUI();

        recorder = new Recorder(getActivity(), phraseEntry.getKorean());

        // The listen button is offered only when the Recorder reports an existing take for this
        // phrase.
        if (recorder.isRecorded())
            lnBtnListen.setVisibility(View.VISIBLE);
        else
            lnBtnListen.setVisibility(View.GONE);

        ((RecorderActivity) getActivity()).playSoundFromAsset("mp3/" + phraseEntry.getMp3() + "_m.ogg");

        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecorderActivity) getActivity()).playSoundFromAsset("mp3/" + phraseEntry.getMp3() + "_m.ogg");
            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFav();
            }
        });

        lnBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, the press only asks for it with request code 10, and the
                // result goes to the activity. Recording starts on a later press once it is
                // granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                    return;
                }
                // Record and listen stay disabled through the countdown and the take, and only
                // stopRecorder re-enables them.
                lnBtnRecord.setClickable(false);
                lnBtnListen.setClickable(false);

                // The label shows the remaining milliseconds divided by 1000. Starting at 3010
                // gives ticks near 3010, 2010 and 1010, which show 3, 2 and 1 before onFinish.
                startTimer = new CountDownTimer(3010, 1000) {

                    public void onTick(long millisUntilFinished) {
                        tvRecord.setText(millisUntilFinished / 1000 + "");
                    }

                    public void onFinish() {
                        tvRecord.setText(R.string.btn_recording);
                        // Recording starts only after the countdown, and the label switches to the
                        // recording text at the same moment.
                        startRecorder();
                    }
                }.start();
            }
        });

        lnBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecorder();

            }
        });

        lnBtnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.playSoundRecorded();
            }
        });

        imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.translate(getActivity(), phraseEntry.getKorean(), Def.LANG_CODE_LEARNING);
            }
        });

        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Leaving the phrase cancels a countdown that has not finished and stops a running take.
        if (startTimer != null)
            startTimer.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
        recorder.stop();
        super.onDestroyView();
    }

    private void startRecorder() {
        // A fresh Recorder for the same phrase text is created here, replacing the one built in
        // onCreateView.
        recorder = new Recorder(getActivity(), phraseEntry.getKorean());

        recorder.start();
        // The take is capped at about nine seconds: ticks from 9020 show 9 down to 1 in tvStop,
        // and onFinish stops the take automatically.
        countDownTimer = new CountDownTimer(9020, 1000) {

            public void onTick(long millisUntilFinished) {
                tvStop.setText(millisUntilFinished / 1000 + "");
            }

            public void onFinish() {
                stopRecorder();
            }
        }.start();

        // The stop button is shown only once a take is running, and stopRecorder hides it again.
        lnBtnStop.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a take, whether from the stop button or from the timer's onFinish, where the cancel has
     * no effect. countDownTimer is dereferenced, so startRecorder must have run first. Afterwards
     * the buttons are re-enabled, the record label is restored and listen is shown because a take
     * now exists.
     */
    private void stopRecorder() {
        recorder.stop();

        countDownTimer.cancel();

        lnBtnStop.setVisibility(View.GONE);

        lnBtnRecord.setClickable(true);
        lnBtnListen.setClickable(true);
        tvRecord.setText(R.string.btn_record);

        lnBtnListen.setVisibility(View.VISIBLE);
    }

    /**
     * Same mapping as the practice fragment: values 1 to 5 light that many stars from the left,
     * and any other value lights none. It needs the image fields from onCreateView.
     */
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

    /**
     * Flips the in-memory remind flag before writing to BookMarkDB so that updateRemindUI draws
     * the new state. Clearing uses removeRemindEntry, and setting uses addBookmarkEntry.
     */
    private void addFav() {
        BookMarkDB db = new BookMarkDB(getActivity());
        if (phraseEntry.isRemind()) {
            phraseEntry.setRemind(false);
            db.removeRemindEntry(phraseEntry);

            Toast.makeText(getActivity(), R.string.delete_remind, Toast.LENGTH_LONG).show();

        } else {
            phraseEntry.setRemind(true);
            db.addBookmarkEntry(phraseEntry);

            Toast.makeText(getActivity(), R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();

        }
        updateRemindUI();
    }

    /**
     * The icon follows isRemind(), both at load and after each toggle.
     */
    private void updateRemindUI() {
        if (phraseEntry.isRemind()) {
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }
}
