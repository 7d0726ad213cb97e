/*
 * Loads the category's phrases through ServerDataController, passes them to
 * BookMarkDB.setBookmark, then shows one random question fragment at a time. Shared state ties the
 * steps together: data holds the phrases, phraseCurrentEntry the right answer and curentFragment
 * the shown question. nextQuestion must run after data arrives and before listen or
 * playSoundPhrase, which read that state. Speaking questions go through NoPopupVoiceRecognizer and
 * its VoiceRecognitionListener callbacks, ending in onResultOfSpeech, which turns the match level
 * into stars and a score change. Fragments reach the activity's sound player through
 * OnClickPhrase.
 */
package com.jalnotia.learningspanish;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.fragment.test.BaseFragment;
import com.jalnotia.learningspanish.fragment.test.TestCompleteWordFragment;
import com.jalnotia.learningspanish.fragment.test.TestKoreanNativeFragment;
import com.jalnotia.learningspanish.fragment.test.TestListeningKoreanFragment;
import com.jalnotia.learningspanish.fragment.test.TestListeningNativeFragment;
import com.jalnotia.learningspanish.fragment.test.TestNativeKoreanFragment;
import com.jalnotia.learningspanish.fragment.test.TestSpeakingFragment;
import com.jalnotia.learningspanish.interfaceobject.OnClickPhrase;
import com.jalnotia.learningspanish.voice.NoPopupVoiceRecognizer;
import com.jalnotia.learningspanish.voice.Speaker;
import com.jalnotia.learningspanish.voice.VoiceRecognitionListener;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.UtilToast;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * The test of one category: questions of a random type on random phrases, scored +5 for a right
 * answer and -3 for a wrong one (never below 0). The score goes on from the category's saved one
 * and is saved for the category after every answer; reaching Def.NUMBER_SCORE_MAX ends the test.
 * Speaking questions are answered with the microphone and graded with stars.
 */
public class TestActivity extends BaseActivity implements OnClickPhrase, VoiceRecognitionListener {
    /**
     * Starts empty, so nextQuestion does nothing until the handler has filled it.
     */
    ArrayList<TopicEntry> data = new ArrayList<>();
    TopicEntry categoryEntry;
    /**
     * The right answer of the shown question. listen and onReadyForSpeech read its getKorean text,
     * so nextQuestion must have set it first.
     */
    TopicEntry phraseCurrentEntry;
    BaseFragment curentFragment;
    /**
     * Kept in 0..Def.NUMBER_SCORE_MAX by updateScore.
     */
    int score;
    TextView tvScore;
    View frSpeaker;
    Speaker speaker;
    NoPopupVoiceRecognizer voice;
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_test);
        // The entry extra is required, because its score is read on the next line.
        categoryEntry = (TopicEntry) getIntent().getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY);
        // A category already at the maximum starts a new round.
        score = categoryEntry.getScore() < Def.NUMBER_SCORE_MAX ? categoryEntry.getScore() : 0;
        tvScore = findViewById(R.id.tv_score);
        showScore();
        findViewById(R.id.img_close).setOnClickListener(v -> finish());
        frSpeaker = findViewById(R.id.fr_speaker);
        speaker = new Speaker(this, frSpeaker);
        speaker.setColorDefault(0xfff44336);
        frSpeaker.setOnClickListener(v -> listen());
        initAds(true, true, false);

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        // The "CATEGORY_ID" extra is used when present; otherwise the entry's own id is.
        // CategoryAdapter sets both to the same id.
        mess.setData(getIntent().getIntExtra("CATEGORY_ID", categoryEntry.getId()));
        // The load runs on the thread pool, and its reply arrives at handler.
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Built during construction, on the thread that creates the activity, so replies are handled
     * on that thread's looper.
     */
    Handler handler = new Handler(msg -> {
        WebserviceMess mess = (WebserviceMess) msg.obj;
        // A null reply leaves data unchanged and shows no question.
        if (mess == null) return false;
        data = (ArrayList<TopicEntry>) mess.getData();
        new BookMarkDB(this).setBookmark(data);
        nextQuestion();
        return false;
    });

    /** A new question on a random phrase; a test needs four phrases for its choices. */
    public void nextQuestion() {
        // Four phrases are needed for the answer and three other choices. isFinishing stops a
        // delayed call, such as the 2 s post in onResultOfSpeech, after the test has ended.
        if (data == null || data.size() < 4 || isFinishing()) return;
        // Ends any listening still running from the previous question before that question is
        // replaced.
        if (speaker.isVoicing()) stopVoice();
        int last = data.size() - 1;
        int index = UtilRandom.random(0, last);
        int ran2 = UtilRandom.getRandomIndex(index, 0, last);
        int ran3 = UtilRandom.getRandomIndex(index, ran2, 0, last);
        int ran4;
        // The loop redraws ran4 until it differs from ran3. Keeping it apart from index and ran2
        // is left to UtilRandom.getRandomIndex.
        do {
            ran4 = UtilRandom.getRandomIndex(index, ran2, 0, last);
        } while (ran4 == ran3);
        phraseCurrentEntry = data.get(index);
        TopicEntry r2 = data.get(ran2), r3 = data.get(ran3), r4 = data.get(ran4);
        // The draw covers 0..Def.MAX_TYPE-1. Three type constants share the complete-word
        // question, and any value that matches no case gets a speaking question.
        switch (UtilRandom.random(0, Def.MAX_TYPE - 1)) {
            case Def.TYPE_TEST_LISTENING_CHOOSE_KOREAN:
                curentFragment = TestListeningKoreanFragment.newInstance(phraseCurrentEntry, r2, r3, r4);
                break;
            case Def.TYPE_TEST_LISTENING_CHOOSE_NATIVE:
                curentFragment = TestListeningNativeFragment.newInstance(phraseCurrentEntry, r2, r3, r4);
                break;
            case Def.TYPE_TEST_KOREAN_CHOOSE_NATIVE:
                curentFragment = TestKoreanNativeFragment.newInstance(phraseCurrentEntry, r2, r3, r4);
                break;
            case Def.TYPE_TEST_NATIVE_CHOOSE_KOREAN:
                curentFragment = TestNativeKoreanFragment.newInstance(phraseCurrentEntry, r2, r3, r4);
                break;
            case Def.TYPE_TEST_WORD_COMPLETE:
            case Def.TYPE_TEST_WORD_COMPLETE_2:
            case Def.TYPE_TEST_WORD_COMPLETE_3:
                curentFragment = TestCompleteWordFragment.newInstance(phraseCurrentEntry);
                break;
            default:
                curentFragment = TestSpeakingFragment.newInstance(phraseCurrentEntry);
                break;
        }
        curentFragment.setOnClickPhrase(this);
        // The mic button shows only for speaking questions, so listen cannot be started from the
        // other types.
        frSpeaker.setVisibility(curentFragment instanceof TestSpeakingFragment ? View.VISIBLE : View.GONE);
        // Replacing under the same tag drops the previous question fragment.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out)
                .replace(R.id.main_fragment, curentFragment, "fragment").commit();
    }

    public void skipQuestion() {
        nextQuestion();
    }

    public void updateScore(int add) {
        // The sum is clamped to the range. For example, score 2 with add -3 gives max(0, -1) = 0,
        // and a sum above Def.NUMBER_SCORE_MAX is cut to it.
        score = Math.max(0, Math.min(Def.NUMBER_SCORE_MAX, score + add));
        showScore();
        // The score is saved after every answer, so leaving mid-test keeps the progress.
        // CategoryAdapter shows this saved score.
        categoryEntry.setScore(score);
        new BookMarkDB(this).addCategoryBookmark(categoryEntry, Def.TYPE_PHRASE);
        // Reaching the maximum ends the test; onCreate then starts the next test of this category
        // at 0.
        if (score >= Def.NUMBER_SCORE_MAX) {
            Toast.makeText(this, R.string.test_complete, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void showScore() {
        tvScore.setText(getString(R.string.test_score, score, Def.NUMBER_SCORE_MAX));
    }

    /**
     * The checks run in order: permission, then connection, then a toggle of listening already
     * under way.
     */
    private void listen() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // This only asks for permission. The tap is not resumed after the grant, so the user
            // taps again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
            return;
        }
        // Listening is refused without a connection.
        if (!UtilFunction.isOnline(this)) {
            UtilToast.showMessage(com.eaglecs.library.R.string.no_internet_connect, this);
            return;
        }
        // A tap while listening stops it instead of starting a second session.
        if (speaker.isVoicing()) {
            stopVoice();
            return;
        }
        // The recognizer is created on first use and kept for later questions.
        if (voice == null) voice = new NoPopupVoiceRecognizer(this, this);
        speaker.moveUp(500);
        // The expected text loses ASCII ? ' . , ! and outer spaces. For example, "Hola, amigo!"
        // becomes "Hola amigo".
        voice.listen(phraseCurrentEntry.getKorean().replaceAll("[?'.,!]", "").trim());
    }

    private void stopVoice() {
        speaker.stop();
        speaker.moveDown(Def.DUR_MEDIUM);
        if (voice != null) voice.stop();
    }

    @Override
    public void onStartOfSpeech() {
        speaker.setVoicing(true);
    }

    @Override
    public void onReadyForSpeech() {
        Toast.makeText(this, getString(com.eaglecs.library.R.string.start_speaking) + ": "
                + phraseCurrentEntry.getKorean(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSpeeching(double level) {
        speaker.update(level);
    }

    /** Graded with PracticePhraseActivity's star table; three stars or more is a right answer. */
    @Override
    public void onResultOfSpeech(double now, String nameSpeechResult) {
        // The level maps to stars: above 0.92 gives 5, above 0.8 gives 4, above 0.6 gives 3, above
        // 0.4 gives 2, anything else gives 1. For example, 0.85 gives 4 stars, a right answer;
        // exactly 0.6 gives 2 stars, a wrong one.
        int star = 1;
        if (now > 0.92) star = 5;
        else if (now > 0.8) star = 4;
        else if (now > 0.6) star = 3;
        else if (now > 0.4) star = 2;
        stopVoice();
        curentFragment.updateStar(star);
        if (star >= 3) {
            playSound("correct.mp3");
            updateScore(Def.NUM_SCORE_CORRECT);
            // Only a right answer moves on, after 2 s so the stars and sound can be seen. A wrong
            // answer keeps the same phrase for another try.
            new Handler().postDelayed(this::nextQuestion, 2000);
        } else {
            playSound("incorrect.mp3");
            updateScore(Def.NUM_SCORE_INCORRECT);
        }
    }

    @Override
    public void onErrorOfSpeech(String error) {
        Toast.makeText(this, error + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
        // An error ends listening and resets the speaker button, so the next tap starts afresh.
        stopVoice();
    }

    @Override
    public void playSound(String path) {
        // The previous player goes in and the one to keep comes back; storing it lets onDestroy
        // release it.
        mp = Util.playAsset(this, mp, path);
    }

    @Override
    public void playSoundPhrase(int index) {
        // index is a position in data. The file is "mp3/" + the entry's mp3 name + "_m.ogg".
        playSound("mp3/" + data.get(index).getMp3() + "_m.ogg");
    }

    @Override
    protected void onDestroy() {
        // Frees the last player kept by playSound.
        if (mp != null) mp.release();
        super.onDestroy();
    }
}
