/*
 * An AsyncTask reads the app list. doInBackground opens the cached app database read-only, reads
 * table app in _id order into AppEntry objects and wraps them in a new WebserviceMess.
 * onPostExecute, on the main thread, hands that reply to the handler. Context, handler and request
 * are fixed at construction.
 */
package com.jalnotia.learningspanish.awabeapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eaglecs.library.R;

import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the downloaded app list off the main thread. The reply goes to the handler with the
 * request's message id as its what field, and carries the list (empty when the file is missing
 * or unreadable).
 */
public class JalnotiaAppController extends AsyncTask<Void, Void, Object> {
    private final Context context;
    private final Handler handler;
    private final WebserviceMess reqMessage;

    public JalnotiaAppController(Context context, Handler handler, WebserviceMess reqMessage) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = reqMessage;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // The reply is a new message that copies only the request's id; the request is left
        // unchanged.
        WebserviceMess resResult = new WebserviceMess();
        resResult.setMessId(reqMessage.getMessId());
        resResult.setData(getAppList());
        return resResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        // With no handler the reply is dropped, but the read still happens.
        if (handler != null) {
            // The request id becomes msg.what, so one handler can tell replies apart.
            Message msg = handler.obtainMessage(reqMessage.getMessId());
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    private ArrayList<AppEntry> getAppList() {
        ArrayList<AppEntry> apps = new ArrayList<>();
        // The file is the cache file named by the library's string resource under "com.jalnotia".
        // null means there is none, and the list stays empty.
        File file = UtilStorage.getCacheFile(context, "com.jalnotia", context.getString(R.string.sdcard_jalnotia_db_new));
        if (file == null) return apps;
        // Try-with-resources closes the cursor and database even when the query throws.
        // NO_LOCALIZED_COLLATORS skips the locale setup that would otherwise need the
        // android_metadata table.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
             Cursor cursor = db.rawQuery("SELECT package, name, description FROM app ORDER BY _id", null)) {
            // Columns are read by position in the SELECT order: 0 package, 1 name, 2 description.
            while (cursor.moveToNext()) {
                AppEntry entry = new AppEntry();
                entry.setStrpackage(cursor.getString(0));
                entry.setName(cursor.getString(1));
                entry.setDescription(cursor.getString(2));
                apps.add(entry);
            }
        } catch (Exception e) {
            // an unreadable list counts as empty
        }
        // An error mid-read keeps the rows already added, so the list can be partial as well as
        // empty.
        return apps;
    }
}
