/*
 * Shows the newest favourite phrase as a notification when the alarm fires, and holds notify,
 * which the daily learning alarm also uses. The favourite is read from BookMarkDB, whose
 * connection is closed before anything else happens. notify then builds the channel, the pending
 * intent and the notification in that order.
 */
package com.jalnotia.learningspanish.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.HomeActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;

/**
 * The favourite alarm: shows a favourite phrase with its translation; tapping it opens the
 * favourites at that phrase. Nothing is shown while there are no favourites.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final int NOTIFICATION_ID_FAVORITE = 2;
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        BookMarkDB db = new BookMarkDB(context);
        TopicEntry entry = db.getRemindEntry();
        db.closeDatabase();
        if (entry == null) return;
        Intent open = new Intent(context, HomeActivity.class);
        // getRemindEntry gives the newest favourite, the first row of the favourites list.
        open.putExtra(Def.EXTRA_POSITION_PHRASE_ENTRY, 0);
        notify(context, NOTIFICATION_ID_FAVORITE, entry.getKorean(), entry.getTranslate(), open);
    }

    /**
     * The id is both the notification id and the pending intent's request code. A later call with
     * the same id replaces that notification and, through FLAG_UPDATE_CURRENT, the extras of its
     * intent, while ids 1 and 2 stay apart.
     */
    static void notify(Context context, int id, String title, String text, Intent open) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so this runs on
        // every call.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        // NEW_TASK lets an activity start from a receiver's context. CLEAR_TOP closes any
        // activities above a HomeActivity already in the task instead of stacking another on top.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }
}
