/*
 * Shows phrases one at a time in a RecorderFragment, with the hand buttons moving through the
 * list. The list comes from the intent or, with a category id, from ServerDataController through
 * handler, which hands it to BookMarkDB and then shows the first phrase. In category mode both
 * hand buttons take their index from UtilRandom.getRandomIndex instead of stepping. One
 * MediaPlayer owned here plays asset sounds through playSoundFromAsset and is released in
 * onDestroy.
 */
package com.jalnotia.learningspanish;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.fragment.RecorderFragment;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class RecorderActivity extends BaseActivity {


    ArrayList<TopicEntry> data = new ArrayList<>();
    TopicEntry phraseCurrentEntry = new TopicEntry();
    /**
     * Position of phraseCurrentEntry in data, kept in 0..size-1.
     */
    int indexCurrent = 0;
    int categoryId = -1;


    RecorderFragment curentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Util.changeSystemStatusBar(com.eaglecs.library.R.color.background_green_600_color , this);
        setContentView(R.layout.activity_recorder);


        data = (ArrayList<TopicEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);


        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_hand_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        findViewById(R.id.img_hand_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });

        initAds(true, true, false);
        // With a category the list is fetched asynchronously and shown once handler gets it;
        // otherwise the intent's list is shown at once.
        if (categoryId != -1) {
            getData();
        } else {
            UtilFunction.fadein(this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }

    }

    /**
     * Null or empty data shows nothing; category mode passes the starting index through
     * UtilRandom.getRandomIndex over 0..size-1 first.
     */
    private void initSpeakPhrase() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment);
    }

    /**
     * Runs on the main thread. A null message object leaves the screen empty; otherwise the reply
     * replaces data, goes to BookMarkDB.setBookmark, and the first phrase fades in.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null) {
                return false;
            }
            data = (ArrayList<TopicEntry>) mess.getData();
            BookMarkDB dbBookMark = new BookMarkDB(RecorderActivity.this);
            dbBookMark.setBookmark(data);
            UtilFunction.fadein(RecorderActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryId);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Fade for the first phrase; the two-argument overload slides for navigation, and both replace
     * main_fragment under the tag "fragment".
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
     * In category mode the index is never stepped; it comes only from UtilRandom.getRandomIndex.
     * Without a category it wraps, e.g. from 2, the last of 3 phrases, to 0.
     */
    private void nextQuestion() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent++;
            if (indexCurrent >= data.size()) {
                indexCurrent = 0;
            }
        }

        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, true);
    }


    /**
     * Reverse step: index 0 wraps to size-1, which is 2 for 3 phrases; category mode picks as in
     * nextQuestion.
     */
    private void previousQuestion() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent--;
            if (indexCurrent < 0) {
                indexCurrent = data.size() - 1;
            }
        }

        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, false);
    }


    // phrase text without punctuation
    private String getNameSpeech() {
        // E.g. "¿Dónde está?" becomes "¿Dónde está", since only the listed marks are removed.
        return phraseCurrentEntry.getKorean()
                .trim()
                .replace("?", "")
                .replace("'", "").trim()
                .replace(".", "").trim()
                .replace(",", "").trim()
                .replace("!", "").trim();
    }


    /**
     * Null until the first play and again after a failed one.
     */
    private MediaPlayer mp;

    /**
     * Resets and reuses the player, or creates one, then plays the named asset once at full
     * volume. Returns true once playback starts and false on any exception; on failure the
     * descriptor is closed if open and the player released and cleared, so the next call builds a
     * new one.
     */
    public boolean playSoundFromAsset(String fileName) {
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        AssetFileDescriptor descriptor = null;
        try {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // openFd needs the asset stored uncompressed in the APK; otherwise it throws and the
            // method returns false.
            descriptor = getAssets().openFd(fileName);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor may be closed as soon as setDataSource returns; prepare is
            // synchronous, so start can follow with no listener.
            descriptor.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            try {
                if (descriptor != null) descriptor.close();
            } catch (Exception closeError) {
                // already closed
            }
            mp.release();
            mp = null;
            return false;
        }

    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources together with the activity.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
