/*
 * Robolectric tests of favourites and reminders: the home screen's favourites list opened at a
 * position, the interval setting that reschedules the favourite alarm, and the notifications of
 * the two alarm receivers. markFavourites and practised write bookmark rows straight to BookMarkDB
 * through RulesTest.entry, so each test decides which words are favourites. markFavourites gives
 * ids 1 to count the texts "p" + id and "t" + id with the remind flag set; practised adds a
 * starred row without the flag, which must not appear among favourites. Notifications are read
 * back from the shadow NotificationManager.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.fragment.SettingFragment;
import com.jalnotia.learningspanish.receiver.AlarmLearnKoreanReceiver;
import com.jalnotia.learningspanish.receiver.AlarmReceiver;

import eaglecs.lib.controler.ReferenceControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void markFavourites(int count) {
        BookMarkDB db = new BookMarkDB(app());
        // Ids start at 1, and a count of 0 writes nothing.
        for (int id = 1; id <= count; id++) {
            com.jalnotia.learningspanish.entry.TopicEntry entry = RulesTest.entry(id, 0);
            entry.setTranslate("t" + id);
            entry.setRemind(true);
            db.addBookmarkEntry(entry);
        }
    }

    /** A phrase practised but not marked: its row keeps only the star. */
    static void practised(int id) {
        new BookMarkDB(app()).addBookmarkEntry(RulesTest.entry(id, 3));
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void favouritesOpenedAtAPositionHighlightItAndUnmarkingRemoves() {
        markFavourites(3);
        practised(9);
        // The launcher runs first so that the content database is copied before HomeActivity is
        // built with its own intent.
        Robo.startApp();
        // Position 1 asks the home screen to open the favourites at their second row.
        Intent intent = new Intent(app(), HomeActivity.class).putExtra(Def.EXTRA_POSITION_PHRASE_ENTRY, 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ListView list = home.findViewById(R.id.listphrase);
        // Three favourites are expected; the practised word 9 has no mark and is left out.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("p2", CategoryTest.text(row, R.id.tvkorean));
        // The row at the requested position is expected in the red colour.
        assertEquals(home.getColor(com.eaglecs.library.R.color.text_red_500_color), PhraseListTest.color(row));
        row.findViewById(R.id.img_fav).performClick();
        // Unmarking is expected to remove word 2 from the favourites, leaving two.
        assertFalse(new BookMarkDB(app()).isRemind(2));
        assertEquals(2, new BookMarkDB(app()).getAllRemindEntry().size());
    }

    @Test
    public void settingStoresTheIntervalAndReschedulesTheFavouriteAlarm() {
        HomeActivity home = Robo.startApp();
        // commitNow puts the fragment in place synchronously, so its views can be found on the
        // next line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new SettingFragment()).commitNow();
        SeekBar seekBar = home.findViewById(R.id.seekbar_interval);
        // The seek bar shows the interval in half-hours minus one.
        assertEquals(ReferenceControl.DEFAULT_INTERVAL_HAFT_HOUR - 1, seekBar.getProgress());
        // Progress 5 means 6 half-hours, which is 180 minutes in the label and 6 × 30 × 60 × 1000
        // = 10,800,000 ms for the alarm.
        seekBar.setProgress(5);
        // setProgress does not call onStopTrackingTouch, so the test calls it, and the expected
        // save follows.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(6, ReferenceControl.getIntervalHaftHourReminder(home));
        assertEquals(home.getString(R.string.setting_interval, 180), CategoryTest.text(home.findViewById(R.id.main_fragment), R.id.tv_interval));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // Among all scheduled alarms, the favourite one is found by the receiver class in its
        // pending intent; alarms with no operation are skipped.
        ShadowAlarmManager.ScheduledAlarm favourite = alarms.getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent()
                        .getClassName().equals(AlarmReceiver.class.getName())).findFirst().get();
        assertEquals(6 * 30 * 60 * 1000L, favourite.getIntervalMs());
    }

    @Test
    public void dailyReminderInvitesToLearnAndOpensHome() {
        new AlarmLearnKoreanReceiver().onReceive(app(), new Intent());
        Notification notification = notifications().get(0);
        assertEquals(app().getString(R.string.notify_learn_daily), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void favouriteReminderShowsTheNewestFavouriteAndOpensItInFavourites() {
        // With no favourites yet, the receiver is expected to post nothing.
        new AlarmReceiver().onReceive(app(), new Intent());
        assertTrue(notifications().isEmpty());
        markFavourites(2);
        // The practised word 9 is added last, yet the notification shows p2, so only marked rows
        // count.
        practised(9);
        new AlarmReceiver().onReceive(app(), new Intent());
        Notification notification = notifications().get(0);
        assertEquals("p2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("t2", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Position 0 is expected because the newest favourite comes first in the list.
        assertEquals(0, open.getIntExtra(Def.EXTRA_POSITION_PHRASE_ENTRY, -1));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // Idling the looper lets the favourites load before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.listphrase);
        assertEquals("p2", CategoryTest.text(list.getAdapter().getView(0, null, list), R.id.tvkorean));
    }
}
