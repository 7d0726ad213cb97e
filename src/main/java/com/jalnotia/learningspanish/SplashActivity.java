/*
 * Starts a ServerDataController task on the thread pool with the start-up database check message.
 * The task's reply arrives at the handler callback, which decides whether the app goes on or
 * stops.
 */
package com.jalnotia.learningspanish;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.controller.ServerDataController;

import eaglecs.lib.common.WebserviceMess;

/**
 * The launcher: copies the bundled content database to storage, then opens HomeActivity. Without
 * storage the user is told, and the app closes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_CHECK_DB_ON_START_UP);
        // Only the error code RST_CODE_FAIL_SDCARD stops the app with a message. Every other code
        // goes on to HomeActivity.
        new ServerDataController(this, new Handler(msg -> {
            if (((WebserviceMess) msg.obj).getErrorCode() == Def.RST_CODE_FAIL_SDCARD) {
                Toast.makeText(this, R.string.no_storage, Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
            // The splash finishes in both branches, so it is not left in the back stack behind
            // HomeActivity.
            finish();
            // Returning true marks the message as handled.
            return true;
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
