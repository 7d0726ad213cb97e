/*
 * Robolectric tests of the phrase list screen that a home-screen category opens: its row texts and
 * visibility, playback on tap, toggling favourites, the highlight moved by the speak button and by
 * play-all, adding every phrase to favourites, and releasing the player on teardown. The static
 * helpers openCategory, row, color and playing are shared with the practice, recorder and reminder
 * tests. Call openCategory first: it starts the app through the launcher, clicks a category row
 * and waits for the list adapter, because the phrases load in the background and row() would fail
 * on a null adapter. Tests that play clips call Robo.playableMedia beforehand.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhraseListTest {

    /** The phrase list of the category at that row of the home screen, loaded. */
    static ActivityController<ListPharseActivity> openCategory(int position) {
        // Robo.startApp runs the launcher, which copies the content database, so the list is
        // filled from the app's own data.
        HomeActivity home = Robo.startApp();
        CategoryTest.row(home, position).performClick();
        ActivityController<ListPharseActivity> controller = Robo.next(home, ListPharseActivity.class);
        ListView list = controller.get().findViewById(R.id.listtopic);
        // The phrases load on a background task that posts its reply to the main looper, and the
        // adapter stays null until then.
        Robo.waitFor(() -> list.getAdapter() != null);
        return controller;
    }

    static View row(ListPharseActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listtopic);
        // Asks the adapter for a new view with no recycled one, so the view shows the adapter's
        // current state; call it again after a change to see the new state.
        return list.getAdapter().getView(position, null, list);
    }

    static int color(View row) {
        return ((TextView) row.findViewById(R.id.tvkorean)).getCurrentTextColor();
    }

    /** Whether the owner's player has started its clip (it may have played it through). */
    static boolean playing(Object owner) {
        // The field named mp is read by reflection; null counts as not playing.
        MediaPlayer mp = ReflectionHelpers.getField(owner, "mp");
        // PLAYBACK_COMPLETED is also accepted because the 500 ms clip from Robo.playableMedia may
        // have finished by the time the looper has idled.
        return mp != null && (shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED
                || shadowOf(mp).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    @Test
    public void listShowsDecodedPhrasesPlaysAndMarksFavourites() {
        // Without a media info provider, the shadow player knows no data source and could not
        // start a clip.
        Robo.playableMedia();
        ListPharseActivity activity = openCategory(0).get();
        assertEquals("Salutations", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = activity.findViewById(R.id.listtopic);
        // The first category holds five phrases, and row 2 is the third.
        assertEquals(5, list.getAdapter().getCount());
        View row = row(activity, 2);
        assertEquals("Comment allez-vous ?", CategoryTest.text(row, R.id.tvkorean));
        assertEquals("How are you?", CategoryTest.text(row, R.id.tvtranslate));
        assertEquals(View.GONE, row.findViewById(R.id.img_translate).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_word_translate).getVisibility());

        // tapRow dispatches a real touch, so the list's own click handling runs instead of a
        // direct call to the item listener.
        Robo.tapRow(list, 2);
        assertTrue(playing(activity));

        row.findViewById(R.id.img_fav).performClick();
        // The third row's phrase is expected to be stored under word id 3.
        assertTrue(new BookMarkDB(activity).isRemind(3));
        // A new row view is built because the first one may still show the old favourite state;
        // the second click should clear the mark.
        row(activity, 2).findViewById(R.id.img_fav).performClick();
        assertFalse(new BookMarkDB(activity).isRemind(3));
    }

    @Test
    public void speakButtonAndPlayAllMoveTheHighlight() {
        Robo.playableMedia();
        ListPharseActivity activity = openCategory(0).get();
        // The library's text_selected colour marks the highlighted row.
        int selected = activity.getColor(com.eaglecs.library.R.color.text_selected);
        row(activity, 3).findViewById(R.id.ic_speak).performClick();
        assertEquals(selected, color(row(activity, 3)));

        // Play-all is expected to start at the row already highlighted by the speak button, which
        // is row 3.
        activity.findViewById(R.id.ic_play_all_sound).performClick();
        assertEquals(selected, color(row(activity, 3)));
        // Each 2100 ms of looper time is expected to move the highlight one row: 3 to 4, then a
        // wrap from 4 to 0, and row 4 loses the colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(selected, color(row(activity, 4)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(selected, color(row(activity, 0)));
        assertFalse(selected == color(row(activity, 4)));
    }

    @Test
    public void addAllToFavouritesAndAverageStarSavedOnResume() {
        ActivityController<ListPharseActivity> controller = openCategory(0);
        ListPharseActivity activity = controller.get();
        // img_favorite opens a confirmation dialog, and its tv_ok confirms adding every phrase.
        Robo.click(activity, R.id.img_favorite);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        BookMarkDB db = new BookMarkDB(activity);
        // The bookmarks are written in the background, so the test polls until all five phrases
        // are favourites.
        Robo.waitFor(() -> db.getAllRemindEntry().size() == 5);
        // getCreatedFromResId tells which drawable resource the row's favourite icon was set from.
        assertEquals(R.drawable.ic_favorate_on, shadowOf(((android.widget.ImageView) row(activity, 4)
                .findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId());

        TopicEntry phrase = db.getAllRemindEntry().get(0);
        // One phrase gets five stars, and after pause and resume the category's saved star is
        // expected to be 1, which is (5 + 0 + 0 + 0 + 0) / 5 if the other four phrases have no
        // stars.
        phrase.setStar(5);
        db.addBookmarkEntry(phrase);
        controller.pause().resume();
        assertEquals(1, db.getAllCategoryBookMark().get(0).getStar());
    }

    @Test
    public void addAllBeforeThePhrasesHaveLoadedCrashesNothing() throws InterruptedException {
        HomeActivity home = Robo.startApp();
        CategoryTest.row(home, 0).performClick();
        List<Runnable> loads = new ArrayList<>();
        // The overridden executor queues the activity's background loads in a list instead of
        // running them, so no phrase has loaded when add-all is confirmed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ListPharseActivity activity = Robo.next(home, ListPharseActivity.class).get();
        Throwable[] crash = new Throwable[1];
        // The previous handler is saved and restored later, and in between a crash on any thread
        // is recorded instead of being lost.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        Robo.click(activity, R.id.img_favorite);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        // The pause gives any thread that the confirmation started time to fail before the handler
        // is restored.
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash[0]);

        // The queued loads run afterwards to show that the screen can still finish loading.
        loads.forEach(Runnable::run);
        ListView list = activity.findViewById(R.id.listtopic);
        Robo.waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void closingTheScreenWithoutFinishReleasesItsPlayer() {
        Robo.playableMedia();
        ActivityController<ListPharseActivity> controller = openCategory(0);
        Robo.tapRow(controller.get().findViewById(R.id.listtopic), 1);
        // The player is taken before teardown so that its state can be checked afterwards.
        MediaPlayer mp = ReflectionHelpers.getField(controller.get(), "mp");
        // Pause, stop and destroy without finish() close the screen the way the system does; END
        // is the shadow player's state after release().
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }
}
