/*
 * Shows one phrase entry with its text, an optional translation, a five-star rating and a remind
 * toggle, plus buttons that play bundled audio and send the text to translation. The entry comes
 * from the fragment arguments, and a saved instance state overrides it under the same key. Tapping
 * the remind icon flips the entry's flag, writes the change to BookMarkDB and redraws the icon.
 * Audio goes through a single MediaPlayer held in mp, which is reused between taps and released in
 * onDestroy.
 */
package com.jalnotia.learningspanish.fragment;

import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;

public class PracticePhraseFragment extends Fragment {

    private View fragment;

    private TextView tvEnglish, tvTranslate;

    private CircleButton cbPlaySound;
    private ImageView imgFav;

    /**
     * This is dereferenced without a check in onCreateView, so it must be set by the arguments or
     * the saved state before the view is built.
     */
    private TopicEntry phraseEntry;
    private MediaPlayer mp;

    private ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;

    public PracticePhraseFragment() {
    }

    /**
     * Storing the entry in the arguments lets the system recreate the fragment through the empty
     * constructor, with onCreate reading the entry back under the same key.
     */
    public static PracticePhraseFragment newInstance(TopicEntry phraseEntry) {
        PracticePhraseFragment f = new PracticePhraseFragment();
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

        // This is read after the arguments, so a saved copy, including a changed remind flag, wins
        // over the original argument.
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
        fragment = inflater.inflate(R.layout.fragment_practice_phrase, container, false);

        tvEnglish = fragment.findViewById(R.id.tvenglish);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);

        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        imgFav = fragment.findViewById(R.id.img_fav);

        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);

        tvEnglish.setText(phraseEntry.getKorean());
        // An empty translation hides the view rather than leaving a blank line.
        if (phraseEntry.getTranslate().equals(""))
            tvTranslate.setVisibility(View.GONE);
        else
            tvTranslate.setText(phraseEntry.getTranslate());
        // The rating is drawn once from the entry, and this fragment never changes it.
        updateStar(phraseEntry.getStar());

        updateRemindUI();

        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The asset path is built from getMp3(): for example "abc" gives "mp3/abc_m.ogg".
                playSoundFromAsset("mp3/" + phraseEntry.getMp3() + "_m.ogg");
            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFav();
            }
        });

        fragment.findViewById(R.id.img_translate).setOnClickListener(v -> {
            Util.translate(getActivity(), phraseEntry.getKorean(), Def.LANG_CODE_LEARNING);
        });
        return fragment;
    }

    /**
     * Lights the first n of the five star images for n from 1 to 5, so 3 gives stars 1 to 3 on and
     * 4 and 5 off. Any other value, including 0, a negative number or 6, turns all five off. The
     * image fields are set in onCreateView, so this must not run before it.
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
     * Toggles the remind state. The in-memory flag is flipped first so that updateRemindUI reads
     * the new value. Clearing uses removeRemindEntry, and setting uses addBookmarkEntry.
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
     * The icon mirrors isRemind(), on at load and again after each toggle.
     */
    private void updateRemindUI() {
        if (phraseEntry.isRemind()) {
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    /**
     * Plays one bundled asset and returns true once start() is reached, or false if any step
     * throws. An existing player is reset for reuse instead of being created again.
     */
    protected boolean playSoundFromAsset(String fileName) {
        if (mp != null)
            mp.reset();
        else
            mp = new MediaPlayer();

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            AssetFileDescriptor descrip = getActivity().getAssets()
                    .openFd(fileName);

            // The offset and length are needed because openFd returns a descriptor into the
            // packaged application file, where the asset is only one slice.
            mp.setDataSource(descrip.getFileDescriptor(),
                    descrip.getStartOffset(), descrip.getLength());

            // MediaPlayer keeps its own reference after setDataSource, so the descriptor can be
            // closed before prepare.
            descrip.close();
            // The prepare is synchronous, so it blocks the calling thread, which is the click
            // listener's main thread, until the file is ready.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();

        } catch (Exception e) {
            // On any failure, such as a missing asset or a prepare error, the player is released so
            // the next call starts with a new one. Nothing is shown to the user.
            mp.release();
            mp = null;
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Frees the player's native resources when the fragment goes away.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
