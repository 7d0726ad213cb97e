/*
 * Robolectric test of ServerDataController's four message ids against the app's content database.
 * Each request runs on the thread pool, and its reply, a list of TopicEntry, comes back through a
 * Handler on the main looper.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.entry.TopicEntry;

import eaglecs.lib.common.WebserviceMess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DataRequestsTest {

    /** Sends one request as the screens do and returns the list of the reply, which has the same id. */
    static ArrayList<TopicEntry> request(int messId, Object data) {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(messId);
        mess.setData(data);
        AtomicReference<WebserviceMess> reply = new AtomicReference<>();
        // The handler checks that the reply's msg.what is the request's id and keeps its data;
        // returning true marks the message handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            assertEquals(messId, msg.what);
            reply.set((WebserviceMess) msg.obj);
            return true;
        });
        new ServerDataController(Robo.startApp(), handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Robo.waitFor(() -> reply.get() != null);
        return (ArrayList<TopicEntry>) reply.get().getData();
    }

    @Test
    public void messagesOneToFourAnswerFromTheContentDatabase() {
        // Id 1 takes a kind ("video") and id 2 lists the four categories. Id 3 takes a category id
        // and lists its phrases, and id 4 lists all 20 phrases. The counts below follow the
        // database's rows.
        ArrayList<TopicEntry> videos = request(1, "video");
        assertEquals(2, videos.size());
        assertEquals("Ordering in French", videos.get(1).getTitle());
        ArrayList<TopicEntry> categories = request(2, null);
        assertEquals(4, categories.size());
        assertEquals("directions.png", categories.get(2).getIcon());
        ArrayList<TopicEntry> phrases = request(3, 4);
        assertEquals(5, phrases.size());
        assertEquals("Combien ça coûte ?", phrases.get(0).getKorean());
        assertEquals("phrase16", phrases.get(0).getMp3());
        ArrayList<TopicEntry> all = request(4, null);
        assertEquals(20, all.size());
        assertEquals("Avez-vous une autre taille ?", all.get(19).getKorean());
    }
}
