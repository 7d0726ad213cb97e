/*
 * Posts the daily invitation to learn through AlarmReceiver.notify, under its own id 1, so it
 * neither replaces the favourite reminder (id 2) nor shares its pending intent.
 */
package com.jalnotia.learningspanish.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.HomeActivity;

/**
 * The daily alarm: invites the user to learn; tapping the notification opens HomeActivity.
 */
public class AlarmLearnKoreanReceiver extends BroadcastReceiver {
    static final int NOTIFICATION_ID_LEARN = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmReceiver.notify(context, NOTIFICATION_ID_LEARN, context.getString(R.string.app_name),
                context.getString(R.string.notify_learn_daily), new Intent(context, HomeActivity.class));
    }
}
