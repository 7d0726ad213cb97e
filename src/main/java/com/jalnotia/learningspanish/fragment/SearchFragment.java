/*
 * Shows a searchable list of all phrases. On view creation it asks ServerDataController, on a
 * thread pool, for the full list, and the result comes back through handler, which builds a
 * PhraseAdapter and binds it to the list. Typing filters that adapter, and the delete icon clears
 * the box. Tapping a row plays that row's audio asset through one MediaPlayer, which the fragment
 * reuses and releases in onDestroy.
 */
package com.jalnotia.learningspanish.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.adapter.PhraseAdapter;
import com.jalnotia.learningspanish.common.AdsUtil;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    private View fragment;
    PhraseAdapter adapter;
    Toolbar toolbar;
    ListView list;
    EditText etsearch;
    ArrayList<TopicEntry> lstphrase;
    MediaPlayer mp;
    ImageView img_delete;
    /**
     * Receives the phrase list loaded by the server data controller.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The list fades in before the null check, so it is shown even when no response
            // arrived; a null response then leaves it without a new adapter.
            UtilFunction.fadeInView(list, 500);
            WebserviceMess response = (WebserviceMess) msg.obj;
            if (response == null) return false;
            lstphrase = (ArrayList<TopicEntry>) response.getData();
            new BookMarkDB(getActivity()).setBookmark(lstphrase);
            adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase, lstphrase, null);
            adapter.setSearch(true);
            list.setAdapter(adapter);
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_search, container, false);
        // The toolbar belongs to the host activity, not to this layout, so the host must contain a
        // view with id toolbar or the title call fails.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_search));
        list = fragment.findViewById(R.id.listphrase);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Builds the asset path from the entry at the tapped position: an mp3 value of abc
                // gives mp3/abc_f.ogg.
                playSoundFromAsset("mp3/"+adapter.getEntries().get(position).getMp3()+"_f.ogg");
            }
        });
        img_delete = fragment.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged below, which resets the filter to an empty
                // query and hides the delete icon.
                etsearch.setText("");
            }
        });
        etsearch = fragment.findViewById(R.id.etsearch);
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // adapter stays null until handler has delivered data, so text typed before then
                // is not applied as a filter.
                if(adapter != null) adapter.getFilter().filter(s.toString());
                // The delete icon and its word show only while the search box holds text.
                if (!etsearch.getText().toString().equals("")) img_delete.setVisibility(View.VISIBLE);
                else img_delete.setVisibility(View.GONE);
                fragment.findViewById(R.id.tv_word_clear).setVisibility(img_delete.getVisibility());

            }
        });

        getdata();
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    private void getdata() {
        WebserviceMess data = new WebserviceMess();
        data.setMessId(Def.MESS_ID_GET_ALL_LIST_PHRASE);
        // The controller runs on the shared thread pool and posts its WebserviceMess back through
        // handler, whose callback does the binding.
        new ServerDataController(getActivity(), handler, data).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reuses one player: reset returns an existing one to idle, and the first call creates it.
     * Returns true once playback starts and false on any failure.
     */
    protected boolean playSoundFromAsset(String soundname) {

        if (mp != null)
            mp.reset();
        else mp = new MediaPlayer();

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // openFd gives a descriptor into the packaged asset, so the offset and length select
            // just that file's bytes; the descriptor can be closed once the data source is set.
            AssetFileDescriptor afd = getActivity().getAssets().openFd(soundname);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.start();

        } catch (Exception e) {
            // Any failure, such as a missing asset, releases the player and clears the field, so
            // the next call builds a fresh one.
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
