/*
 * Runs a pronunciation drill over a list of TopicEntry phrases: a PracticePhraseFragment shows the
 * current phrase, the hand buttons step through the list, and the speaker button records the
 * learner. The list comes from the intent, or from ServerDataController when search or a category
 * is requested; the reply reaches handler, which hands it to BookMarkDB and shows the first
 * phrase. Speech goes through NoPopupVoiceRecognizer, whose callbacks animate the speaker, retry
 * on errors and turn a similarity score into a 1 to 5 star rating saved in BookMarkDB and shown on
 * the fragment. Once that recognizer is flagged broken, the system recognizer is launched instead
 * and rated in onActivityResult.
 */
package com.jalnotia.learningspanish;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.fragment.PracticePhraseFragment;
import com.jalnotia.learningspanish.voice.BaseVoiceRecognizer;
import com.jalnotia.learningspanish.voice.NoPopupVoiceRecognizer;
import com.jalnotia.learningspanish.voice.Speaker;
import com.jalnotia.learningspanish.voice.VoiceRecognitionListener;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.UtilToast;
import eaglecs.lib.common.WebserviceMess;
import eaglecs.lib.controler.ReferenceControl;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PracticePhraseActivity extends BaseActivity {


    /**
     * Fragment on screen, replaced on every navigation; because navigation is refused while the
     * speaker is voicing, updateStar reaches the fragment of the phrase that was spoken.
     */
    PracticePhraseFragment curentFragment;
    Speaker speaker;
    NoPopupVoiceRecognizer voice;


    /**
     * Ties the launch in startSpeakerGoogle to its result in onActivityResult.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;

    ArrayList<TopicEntry> data = new ArrayList<>();
    TopicEntry phraseCurrentEntry = new TopicEntry();
    /**
     * Position of phraseCurrentEntry in data, kept in 0..size-1 by the wrap-around in nextQuestion
     * and previousQuestion.
     */
    int indexCurrent = 0;
    /**
     * Last level pushed to the speaker view; -2.5 is the baseline restored at each start of
     * speech, and onSpeeching moves it from there.
     */
    double levelsoundBefore = -2.5;
    /**
     * Count of consecutive recognizer errors already retried; set back to 0 on a new start, a
     * result or a manual stop.
     */
    int countSpeech = 0;
    int categoryId = -1;
    /**
     * Set true by the first sound level from onSpeeching; the 5-second check in onStartOfSpeech
     * reads it.
     */
    boolean isSuccessVoice = false;
    boolean isSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilLanguage.updateLanguage(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        UtilFunction.changeSystemStatusBarColorId(com.eaglecs.library.R.color.main_jalnotia, this);
        setContentView(R.layout.activity_practice_phrase);

        // The extra may be absent, leaving data null; every method that reads data checks for null
        // or empty first.
        data = (ArrayList<TopicEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);

        isSearch = getIntent().getBooleanExtra("EXTRA_PHRASE_IS_SEARCH", false);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);


        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xfff44336);
        speaker.show();


        findViewById(R.id.img_close).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.img_hand_right).setOnClickListener(v -> {
            nextQuestion();
        });
        findViewById(R.id.img_hand_left).setOnClickListener(v -> {
            previousQuestion();
        });
        findViewById(R.id.fr_speaker).setOnClickListener(v -> {
            // Without microphone permission this tap only asks for it and returns, so recording
            // starts on a later tap.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                return;
            }
            if (!UtilFunction.isOnline(this)) {
                UtilToast.showMessage(com.eaglecs.library.R.string.no_internet_connect, this);
                return;
            }
            // fall back to the system recognizer once the built-in one has failed
            if (ReferenceControl.isSpeakerError(this)) {
                startSpeakerGoogle();
                return;
            }
            // A tap while listening cancels: the speaker is lowered, the recognizer stopped and
            // the retry count cleared.
            if (speaker.isVoicing() && voice != null) {
                speaker.stop();
                speaker.moveDown(Def.DUR_MEDIUM);
                voice.stop();
                countSpeech = 0;
                return;
            }
            // The speaker rises over 500 ms and the timer fires after the same 500 ms. The
            // TimerTask runs on the Timer's own thread, so it posts to handlerStartVoice, whose
            // callback calls startVoice on the main thread where that handler was created; the
            // timer cancels itself after its single run.
            speaker.moveUp(500);
            Timer tim = new Timer();
            tim.schedule(new TimerTask() {
                @Override
                public void run() {
                    handlerStartVoice.sendEmptyMessage(0);
                    tim.cancel();
                }
            }, 500);

        });
        initAds(true, true, false);
        // Search loads every phrase and a category id loads that category, both asynchronously, so
        // the fragment appears only when handler gets the reply; otherwise the intent's list is
        // shown at once.
        if (isSearch) {
            getAllData();
        } else if (categoryId != -1) {
            getData();
        } else {
            UtilFunction.fadein(this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }

    }

    /**
     * Shows the phrase at indexCurrent with a fade, or nothing for a null or empty list. In
     * category mode indexCurrent is first passed to UtilRandom.getRandomIndex with the range
     * 0..size-1.
     */
    private void initSpeakPhrase() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent,0,data.size()-1);
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment);
    }

    /**
     * Receives ServerDataController replies on the main thread. A null message object is ignored
     * and the screen stays empty; otherwise its data replaces the list, goes to
     * BookMarkDB.setBookmark, and the first phrase is shown.
     */
    Handler handler = new Handler(msg -> {
        WebserviceMess mess = (WebserviceMess) msg.obj;
        if (mess == null) {
            return false;
        }
        data = (ArrayList<TopicEntry>) mess.getData();
        BookMarkDB dbBookMark = new BookMarkDB(PracticePhraseActivity.this);
        dbBookMark.setBookmark(data);
        UtilFunction.fadein(PracticePhraseActivity.this, R.id.main_fragment, 500);
        initSpeakPhrase();
        return false;
    });
    Handler handlerStartVoice = new Handler(msg -> {
        countSpeech = 0;
        startVoice();
        return false;
    });

    private void getAllData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_LIST_PHRASE);
        // All phrases are asked for with no data, while getData sends the category id. Both
        // replies arrive in handler.
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryId);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fade used for the first phrase, while the two-argument overload slides for navigation; both
     * replace whatever sits in main_fragment under the tag "fragment".
     */
    protected void changeFragment(Fragment f) {
        getFragmentManager().beginTransaction().setCustomAnimations(com.eaglecs.library.R.animator.fade_in
                        , com.eaglecs.library.R.animator.fade_out)
                .replace(R.id.main_fragment, f, "fragment")
                .commit();

    }

    private void changeFragment(Fragment f, boolean isNext) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (isNext) {
            ft.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in
                    , R.animator.slide_fragment_horizontal_left_out);
        } else {
            ft.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in
                    , R.animator.slide_fragment_horizontal_right_out);
        }
        ft.replace(R.id.main_fragment, f, "fragment");
        ft.commit();
    }

    /**
     * Refused while recording so a late rating cannot land on another phrase. Steps forward with
     * wrap-around, e.g. with 5 phrases index 4 becomes 5 and then 0; in category mode the stepped
     * index is then passed to UtilRandom.getRandomIndex over 0..size-1.
     */
    private void nextQuestion() {
        if (speaker.isVoicing()) return;
        if (data == null || data.size() == 0) {
            return;
        }
        indexCurrent++;
        if (indexCurrent >= data.size()) {
            indexCurrent = 0;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent,0,data.size()-1);
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, true);
    }


    /**
     * Mirror of nextQuestion: index 0 wraps to size-1, which is 4 for 5 phrases.
     */
    private void previousQuestion() {
        if (speaker.isVoicing()) return;
        if (data == null || data.size() == 0) {
            return;
        }
        indexCurrent--;
        if (indexCurrent < 0) {
            indexCurrent = data.size() - 1;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent,0,data.size()-1);
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, false);
    }


    /**
     * The recognizer and its listener are built on the first call and reused; each call starts a
     * new listen on the text from getNameSpeech, and the callbacks read phraseCurrentEntry when
     * they fire.
     */
    public void startVoice() {
        if (voice == null)
            voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);
                    // isSuccessVoice is never set back to false here, so once any level has been
                    // reported this check is no longer armed.
                    if (!isSuccessVoice) {
                        // no sound level reported within 5 seconds: mark the recognizer as broken
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isSuccessVoice) {
                                    Toast.makeText(PracticePhraseActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                    speaker.stop();
                                    speaker.moveDown(Def.DUR_MEDIUM);
                                    voice.stop();
                                    // Stored through ReferenceControl, so the click handler sees
                                    // it on later taps and goes to startSpeakerGoogle.
                                    ReferenceControl.setSpeakerError(PracticePhraseActivity.this, true);
                                }
                            }
                        }, 5000);
                    }
                }

                @Override
                public void onReadyForSpeech() {
                    Toast toast = Toast.makeText(PracticePhraseActivity.this, PracticePhraseActivity.this.getString(com.eaglecs.library.R.string.start_speaking) + ": " + phraseCurrentEntry.getKorean(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                @Override
                public void onSpeeching(double level) {
                    isSuccessVoice = true;
                    // Compared with the last shown value, not the last raw reading: a raw level
                    // above it adds 0.9, anything else subtracts 0.4. From -2.5 a raw 1.0 shows
                    // -1.6, then a raw -3.0 shows -2.0.
                    if (level > levelsoundBefore) {
                        level = levelsoundBefore + 0.9;
                    } else {
                        level = levelsoundBefore - 0.4;
                    }
                    speaker.update(level);
                    levelsoundBefore = level;
                }

                @Override
                public void onResultOfSpeech(double now, String nameSpeechResult) {
                    // map the similarity score to a 1-5 star rating
                    int star = 1;
                    // Thresholds are strict: 0.92 itself gives 4 stars, 0.85 gives 4, 0.5 gives 2,
                    // and 0.4 or below stays at 1.
                    if (now > 0.92) star = 5;
                    else if (now > 0.8) star = 4;
                    else if (now > 0.6) star = 3;
                    else if (now > 0.4) star = 2;


                    // The star is set on the entry object held in data, so revisiting the phrase
                    // in this list sees the new rating.
                    phraseCurrentEntry.setStar(star);
                    BookMarkDB bookMarkDB = new BookMarkDB(PracticePhraseActivity.this);
                    bookMarkDB.addBookmarkEntry(phraseCurrentEntry);

                    Toast.makeText(PracticePhraseActivity.this, star + " star", Toast.LENGTH_SHORT).show();
                    curentFragment.updateStar(star);
                    speaker.stop();
                    speaker.moveDown(Def.DUR_MEDIUM);
                    voice.stop();
                    countSpeech = 0;
                }

                @Override
                public void onErrorOfSpeech(String error) {
                    // Retries while countSpeech is 0 to 3, so four errors in a row re-listen and
                    // the fifth gives up; the toast and stop happen only if the speaker is still
                    // voicing.
                    if (countSpeech > 3) {
                        if (speaker.isVoicing()) {
                            Toast.makeText(PracticePhraseActivity.this, error + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(Def.DUR_MEDIUM);
                            voice.stop();
                        }
                    } else {
                        voice.listen(getNameSpeech());
                        countSpeech++;
                    }


                }
            });
        voice.listen(getNameSpeech());
    }

    // phrase text without punctuation, used for comparison with the recognized speech
    private String getNameSpeech() {
        // E.g. "Hola, amigo!" becomes "Hola amigo"; spaces inside the phrase are kept.
        return phraseCurrentEntry.getKorean()
                .trim()
                .replace("?", "")
                .replace("'", "").trim()
                .replace(".", "").trim()
                .replace(",", "").trim()
                .replace("!", "").trim();
    }


    /**
     * Launches the platform speech recognizer in Def.LANG_CODE_SPEECH for up to 5 candidates, with
     * the phrase as the prompt. If no app handles the intent, the ActivityNotFoundException is
     * caught and UtilFunction.showEnableGoogle is called.
     */
    private void startSpeakerGoogle() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + phraseCurrentEntry.getKorean().trim());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Def.LANG_CODE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANG_CODE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);
        try {
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException a) {
            UtilFunction.showEnableGoogle(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SPEECH_RECOGNITION_CODE: {

                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // best similarity among all recognition candidates
                    double big = -1;
                    // big starts at -1, so the first candidate always replaces it; an empty
                    // candidate list leaves -1 and gives 1 star.
                    for (String s : text) {
                        double now = BaseVoiceRecognizer.similarity(getNameSpeech(), s);
                        if (now > big) {
                            big = now;
                        }
                    }
                    // Same thresholds as onResultOfSpeech; candidates scoring 0.5 and 0.81 rate 4
                    // stars, as only the best counts.
                    int star = 1;
                    if (big > 0.92) star = 5;
                    else if (big > 0.8) star = 4;
                    else if (big > 0.6) star = 3;
                    else if (big > 0.4) star = 2;

                    phraseCurrentEntry.setStar(star);
                    BookMarkDB bookMarkDB = new BookMarkDB(PracticePhraseActivity.this);
                    bookMarkDB.addBookmarkEntry(phraseCurrentEntry);

                    Toast.makeText(PracticePhraseActivity.this, star + " star", Toast.LENGTH_SHORT).show();
                    curentFragment.updateStar(star);


                }
                break;
            }

        }
    }

}
