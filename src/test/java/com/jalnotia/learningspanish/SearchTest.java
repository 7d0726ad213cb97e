/*
 * Drives the search screen from a category's phrase list under Robolectric. searchFrom opens
 * search through the search icon, checks that it hosts a SearchFragment tagged "fragment" and
 * lists all 20 phrases, then types the query. Each test then waits for the filtered count it
 * expects. The tests cover the clear controls appearing and hiding, a result's card starting
 * practice in search mode, a row tap playing the phrase, matches on the translation and unaccented
 * Vietnamese input.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Returns the list straight after typing, before the filter has run, so every caller must wait
     * for the count it expects.
     */
    static ListView searchFrom(ListPharseActivity phrases, String text) {
        phrases.findViewById(R.id.img_search).performClick();
        SearchActivity search = Robo.next(phrases, SearchActivity.class).get();
        Fragment fragment = search.getSupportFragmentManager().findFragmentByTag("fragment");
        assertTrue(fragment instanceof SearchFragment);
        ListView list = search.findViewById(R.id.listphrase);
        Robo.waitFor(() -> list.getAdapter() != null);
        // Twenty is the whole unfiltered list shown while the field is empty; the first test waits
        // for 20 again after clearing.
        assertEquals(20, list.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.etsearch)).setText(text);
        return list;
    }

    @Test
    public void typingFiltersClearingShowsAllAndACardOpensPracticeAtThatPhrase() {
        Robo.playableMedia();
        ListView list = searchFrom(PhraseListTest.openCategory(0).get(), "TOURNEZ");
        // The query is in capitals yet matches "Tournez à droite", so matching ignores case.
        Robo.waitFor(() -> list.getAdapter().getCount() == 2);
        SearchActivity search = (SearchActivity) list.getContext();
        assertEquals(View.VISIBLE, search.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_word_clear).getVisibility());
        // Builds a fresh view for position 1 through the adapter, so its text can be read even
        // though nothing has been laid out on screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tournez à droite", CategoryTest.text(row, R.id.tvkorean));

        row.findViewById(R.id.ln_item_phrase).performClick();
        Intent practice = Robo.started(search, PracticePhraseActivity.class.getName());
        assertTrue(practice.getBooleanExtra("EXTRA_PHRASE_IS_SEARCH", false));
        // the phrase's place among all phrases, which practice loads in search mode
        assertEquals(12, practice.getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", -1));

        // Tapping the row, unlike the card inside it at the earlier click, is expected to play the
        // phrase; Robo.playableMedia() is called at the start of the test, before any playback.
        Robo.tapRow(list, 1);
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager().findFragmentByTag("fragment");
        assertTrue(PhraseListTest.playing(fragment));

        Robo.click(search, R.id.img_delete);
        Robo.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals(View.GONE, search.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_word_clear).getVisibility());
    }

    @Test
    public void translationMatchesAndAQueryMayRunAcrossBothFields() {
        // The query mixes words of the French phrase with a word of its translation, so a single
        // hit shows that one query can match across both fields.
        ListView list = searchFrom(PhraseListTest.openCategory(0).get(), "merci beaucoup thank");
        Robo.waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    @Config(qualifiers = "vi")
    public void inVietnameseTheUnaccentedSearchTextMatches() {
        ListView list = searchFrom(PhraseListTest.openCategory(0).get(), "cam on");
        Robo.waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
