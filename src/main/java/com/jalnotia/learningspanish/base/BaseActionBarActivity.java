/*
 * Base for app-compat screens in which back closes the screen, and getAppList fills the shared
 * DefJalnotiaApp.appList once by running a JalnotiaAppController on the thread pool and storing
 * the list its handler receives.
 */
package com.jalnotia.learningspanish.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.learningspanish.awabeapp.JalnotiaAppController;
import com.jalnotia.learningspanish.awabeapp.DefJalnotiaApp;

import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class BaseActionBarActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {

        finish();
    }

    protected void getAppList() {

        // The fetch is skipped only when the list already holds entries, so a null or empty list
        // is requested again on the next call.
        if (DefJalnotiaApp.appList != null && DefJalnotiaApp.appList.size() > 0) {

            return;
        }

        WebserviceMess req = new WebserviceMess();
        // Message id 0 is the only field set on the request sent to JalnotiaAppController.
        req.setMessId(0);

        // The handler is bound to the calling thread's looper, so the shared list is written on
        // that thread when the controller posts its result.
        Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                WebserviceMess result = (WebserviceMess) msg.obj;
                DefJalnotiaApp.appList = (ArrayList) result.getData();

                // Returning false leaves the message to the handler's default handling after the
                // list is stored.
                return false;
            }
        });

        JalnotiaAppController controller = new JalnotiaAppController(this, mHandler, req);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
