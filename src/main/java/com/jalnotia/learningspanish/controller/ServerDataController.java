/*
 * Runs one database request on a worker thread and posts its result back through a Handler. The
 * caller builds it with a WebserviceMess whose message id picks the work in doInBackground. Any
 * setProgressBar call must come before execute, so that onPreExecute can show a dialog the user
 * cannot dismiss. Each branch returns a new WebserviceMess carrying the request id plus data or an
 * error code. onPostExecute then sends it as the Handler message's obj, with that id as what, and
 * dismisses the dialog, unless the task was cancelled.
 */
package com.jalnotia.learningspanish.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.database.KoreanDB;

import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.WebserviceMess;

import java.io.File;

public class ServerDataController extends AsyncTask<Void, Void, Object> {
    protected static final String TAG = ServerDataController.class.getSimpleName();
    private final Context context;
    private final Handler handler;
    private ProgressDialog progress = null;
    private final WebserviceMess reqMessage;
    private Boolean showProgressBar;
    private String progressTitle;
    private String progressContent;

    public ServerDataController(Context _context, Handler handler,
                                WebserviceMess _reqMessage) {
        context = _context;
        this.handler = handler;
        reqMessage = _reqMessage;
        // The dialog stays hidden unless a setProgressBar overload runs before execute.
        showProgressBar = false;
        System.gc();
    }

    public void setProgressBar(String title, String body) {
        showProgressBar = true;
        progressTitle = title;
        progressContent = body;
    }

    public void setProgressBar(String title, int bodyMessageId) {
        showProgressBar = true;
        progressTitle = title;
        // The string resource is resolved at once, so context must already be usable when this is
        // called.
        progressContent = context.getString(bodyMessageId);
    }

    protected void onPreExecute() {
        try {
            // The dialog is created even when it will not be shown, so dismissDialog always has
            // one to dismiss. If construction throws, the method returns early and
            // super.onPreExecute is skipped.
            progress = new ProgressDialog(context);
        } catch (Exception e) {
            return;
        }
        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            // Back presses cannot cancel the dialog, so the listener below only runs if the
            // dialog's cancel() is called directly.
            progress.setCancelable(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ServerDataController.this.cancel(true);
                    ServerDataController.this.dismissDialog();
                }
            });
        }

        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Cancelled tasks send no message and return before dismissDialog is reached.
        if (isCancelled()) return;

        if (handler != null) {
            // The reply's what equals the request id, so the receiver can switch on the same Def
            // constants. obj holds the WebserviceMess built in doInBackground.
            Message msg = handler.obtainMessage(reqMessage.getMessId());
            msg.obj = result;
            msg.sendToTarget();
        }

        dismissDialog();
    }

    private void dismissDialog() {
        // For an Activity context the dismiss is skipped while that Activity is finishing. Other
        // contexts always attempt it, and any exception from dismiss is swallowed.
        if ((progress != null)
                && (!(context instanceof Activity)
                || !((Activity) context).isFinishing())) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                // do nothing
            }
        }

    }

    @Override
    protected Object doInBackground(Void... params) {
        // An id that matches no case returns this fresh WebserviceMess with its id, data and error
        // code left unset.
        WebserviceMess resResult = new WebserviceMess();

        int mess_id = reqMessage.getMessId();
        switch (mess_id) {
            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                resResult = homeCopyDB();
                break;
            case Def.MESS_ID_GET_LIST_VIDEO_TOPIC:
                resResult = getTopicList();
                break;
            case Def.MESS_ID_GET_LIST_CATEGORY:
                resResult = getListCategory();
                break;
            case Def.MESS_ID_GET_LIST_TOPIC:
                resResult = getListTopic();
                break;
            case Def.MESS_ID_GET_ALL_LIST_PHRASE:
                resResult = getAllListPharse();
                break;
            default:
                break;
        }

        return resResult;
    }

    private WebserviceMess getAllListPharse() {
        WebserviceMess resResult = new WebserviceMess();
        resResult.setMessId(reqMessage.getMessId());
        // Each helper builds a KoreanDB from the stored context. Its list is never null, only
        // empty when the database file is missing or a query fails.
        KoreanDB db = new KoreanDB(context);
        resResult.setData(db.getAllListPharse());

        return resResult;
    }

    private WebserviceMess getListTopic() {
        WebserviceMess resResult = new WebserviceMess();
        resResult.setMessId(reqMessage.getMessId());
        KoreanDB db = new KoreanDB(context);
        // The request data must be an Integer here (a String for the video list); any other type
        // throws ClassCastException on the worker thread.
        int id = (Integer) reqMessage.getData();
        resResult.setData(db.getListPharse(id));

        return resResult;
    }

    private WebserviceMess getListCategory() {
        WebserviceMess resResult = new WebserviceMess();
        resResult.setMessId(reqMessage.getMessId());
        KoreanDB db = new KoreanDB(context);
        resResult.setData(db.getListCategory());

        return resResult;
    }

    private WebserviceMess getTopicList() {
        WebserviceMess resResult = new WebserviceMess();
        resResult.setMessId(reqMessage.getMessId());
        KoreanDB db = new KoreanDB(context);
        // Here the request data is the name of the table whose video rows are listed.
        String categoryTable = (String) reqMessage.getData();
        resResult.setData(db.getListVideo(categoryTable));

        return resResult;
    }

    private WebserviceMess homeCopyDB() {
        WebserviceMess resResult = new WebserviceMess();
        resResult.setMessId(reqMessage.getMessId());
        // RST_CODE_OK is returned both when the file already exists and after a copy;
        // RST_CODE_FAIL_SDCARD only when no directory with 2 MiB (2,097,152 bytes) free is found.
        resResult.setErrorCode(Def.RST_CODE_OK);

        // A non-null result from getCacheFile is taken to mean the new database is already
        // present, so nothing is copied.
        File outFile = UtilStorage.getCacheFile(this.context, Def.SDCARD_FOLDER + File.separator
                + Def.SDCARD_DATA_FOLDER, Def.SDCARD_DB_NEW);

        if (outFile != null) {
            return resResult;
        }

        // A storage directory is only looked for when the new database is absent.
        File outDir = UtilStorage.getStorageDirByMinFreeSpace(this.context, Def.SDCARD_FOLDER, 2 * 1024 * 1024L, true);
        if (outDir == null) {
            resResult.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
            return resResult;
        }

        AssetManager assetManager = context.getAssets();
        // The bundled "data" asset path is copied into the chosen directory, then the old database
        // is removed. The result code is not changed by the copy.
        UtilStorage.copyFileOrDir(assetManager, context, "data", outDir.getAbsolutePath());
        deleteDBOld();
        return resResult;
    }

    private void deleteDBOld() {

        // The old database name is looked up in the same data folder. A null result means there is
        // nothing to delete, and delete's return value is not checked.
        File outFile = UtilStorage.getCacheFile(this.context, Def.SDCARD_FOLDER +
                File.separator + Def.SDCARD_DATA_FOLDER, Def.SDCARD_DB_OLD);
        if (outFile != null) {
            outFile.delete();
        }
    }

}
