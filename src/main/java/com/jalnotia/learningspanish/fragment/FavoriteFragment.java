/*
 * Reads all remind-marked entries from BookMarkDB each time the view is built and shows them
 * through PhraseAdapter. It passes the reminder position for the adapter to mark and adds an ad
 * view. It also sets the host's toolbar title, so the host activity must have R.id.toolbar.
 */
package com.jalnotia.learningspanish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.adapter.PhraseAdapter;
import com.jalnotia.learningspanish.common.AdsUtil;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;

import java.util.ArrayList;

/**
 * The phrases marked to remind, newest first. Opened at a position (from a reminder), it
 * highlights that phrase and scrolls to it.
 */
public class FavoriteFragment extends Fragment {

    public static FavoriteFragment newInstance(int position) {
        FavoriteFragment f = new FavoriteFragment();
        Bundle args = new Bundle();
        // The position is an index into the list as BookMarkDB.getAllRemindEntry returns it.
        args.putInt(Def.EXTRA_POSITION_PHRASE_ENTRY, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_favorite, container, false);
        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(getString(R.string.menu_favorite));
        ListView list = fragment.findViewById(R.id.listphrase);
        BookMarkDB db = new BookMarkDB(getActivity());
        ArrayList<TopicEntry> favorites = db.getAllRemindEntry();
        PhraseAdapter adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase, favorites, null);
        // -1 means no position, either because there are no arguments or because the key is
        // missing.
        int position = getArguments() == null ? -1 : getArguments().getInt(Def.EXTRA_POSITION_PHRASE_ENTRY, -1);
        adapter.setPosReminder(position);
        list.setAdapter(adapter);
        // The list scrolls only to a position inside it. For example, position 5 with 3 favorites
        // leaves the list at the top.
        if (position >= 0 && position < favorites.size()) list.setSelection(position);
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }
}
