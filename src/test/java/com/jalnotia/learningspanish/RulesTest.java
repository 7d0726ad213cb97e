/*
 * Robolectric tests of rules: Util.decryption, the scoring of BaseVoiceRecognizer.similarity, and
 * how BookMarkDB keeps per-word and per-category rows. entry builds a TopicEntry with an id, a
 * star and the text "p" + id, and RemindersTest reuses it. The bookmark tests write rows, then
 * read them back through getters and through setBookmark and setCategoryBookMark, which fill in
 * given lists from the stored rows.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.voice.BaseVoiceRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The remind flag is left unset, so the entry is not a favourite unless a test sets it.
     */
    static TopicEntry entry(int id, int star) {
        TopicEntry entry = new TopicEntry();
        entry.setId(id);
        entry.setStar(star);
        entry.setKorean("p" + id);
        return entry;
    }

    @Test
    public void decryptionShiftsByTheKeysLastDigitAndMapsAtToSpace() {
        // key 3 and 13 both shift by 52; "t" - 52 is '@', which reads as a space
        assertEquals("a b", Util.decryption("\u0095t\u0096", 3));
        assertEquals("a b", Util.decryption("\u0095t\u0096", 13));
        // Null and empty input both give an empty string instead of an exception.
        assertEquals("", Util.decryption(null, 1));
        assertEquals("", Util.decryption("", 1));
    }

    @Test
    public void similarityIsOneForTheSameWordsAndFallsAsTheyDiffer() {
        // Case, punctuation and spacing are ignored, so these score exactly 1.0.
        assertEquals(1.0, BaseVoiceRecognizer.similarity("Bonjour ça va", "bonjour, Ça va !"), 1e-9);
        // the expected text comes without apostrophes (getNameSpeech), the heard one with them
        assertEquals(1.0, BaseVoiceRecognizer.similarity("Cest loin dici", "c'est loin d’ici"), 1e-9);
        // One missing accent gives a score just under 1 and above 0.92, and an unrelated word
        // scores under 0.4.
        double close = BaseVoiceRecognizer.similarity("Tournez à gauche", "tournez a gauche");
        double far = BaseVoiceRecognizer.similarity("Tournez à gauche", "bonsoir");
        assertTrue(close > 0.92 && close < 1);
        assertTrue(far < 0.4);
        // An empty heard text scores 0.
        assertEquals(0.0, BaseVoiceRecognizer.similarity("merci", ""), 1e-9);
    }

    @Test
    public void bookmarksKeepOneRowPerWordAndNewestFirst() {
        BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());
        db.addBookmarkEntry(entry(1, 2));
        TopicEntry marked = entry(2, 4);
        marked.setRemind(true);
        db.addBookmarkEntry(marked);
        TopicEntry newest = entry(3, 1);
        newest.setRemind(true);
        db.addBookmarkEntry(newest);
        // Adding word 1 again with star 5 updates its row instead of adding one, so there are
        // still three rows.
        db.addBookmarkEntry(entry(1, 5));
        assertEquals(3, db.getAllBookMarkEntry().size());
        // favourites: the marked rows alone, newest first; word 1 only keeps its star
        assertEquals(2, db.getAllRemindEntry().size());
        // getRemindEntry returns the newest favourite, word 3.
        assertEquals(3, db.getRemindEntry().getId());
        assertEquals(2, db.getAllRemindEntry().get(1).getId());

        ArrayList<TopicEntry> list = new ArrayList<>(Arrays.asList(entry(1, 0), entry(2, 0), entry(4, 1)));
        list.get(2).setRemind(true);
        // setBookmark fills the list from stored rows: word 1 gets star 5 and no mark, and word 2
        // is marked; word 4 has no row, so its remind flag is cleared while its own star 1 stays.
        db.setBookmark(list);
        assertEquals(5, list.get(0).getStar());
        assertEquals(false, list.get(0).isRemind());
        assertTrue(list.get(1).isRemind());
        assertEquals(false, list.get(2).isRemind());
        assertEquals(1, list.get(2).getStar());

        // Only the id is used for removal, and the new BookMarkDB instance shows that the change
        // was stored.
        db.removeRemindEntry(entry(2, 0));
        assertEquals(false, db.isRemind(2));
        assertEquals(1, new BookMarkDB(RuntimeEnvironment.getApplication()).getAllRemindEntry().size());
    }

    @Test
    public void categoryMarksKeepOneRowPerCategoryAndType() {
        BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());
        TopicEntry category = entry(7, 2);
        category.setScore(10);
        db.addCategoryBookmark(category, 0);
        category.setScore(25);
        // A second add for the same category and type 0 replaces the score, so one row remains.
        db.addCategoryBookmark(category, 0);
        assertEquals(1, db.getAllCategoryBookMark().size());
        ArrayList<TopicEntry> categories = new ArrayList<>(Arrays.asList(entry(6, 0), entry(7, 0)));
        // Category 7 receives the stored score 25 and star 2, and category 6 has no row, so its
        // score stays 0.
        db.setCategoryBookMark(categories);
        assertEquals(25, categories.get(1).getScore());
        assertEquals(2, categories.get(1).getStar());
        assertEquals(0, categories.get(0).getScore());
    }
}
