/*
 * Robolectric tests of the category list on the home screen. A row shows the category's title,
 * translation, saved score and stars, plus a thumbnail loaded from the local stub server, and its
 * taps open the category's phrases and its test.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private HttpServer server;

    @Before
    public void serveThumbnails() throws Exception {
        server = AppListServer.start(AppListServer.PORT, new File("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds the row fresh through the adapter, with no view to recycle, once the list has its
     * adapter.
     */
    static View row(HomeActivity home, int position) {
        ListView list = home.findViewById(R.id.listcategory);
        Robo.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsCategoryWithItsMarksAndOpensItsPhrasesAndTest() {
        TopicEntry saved = new TopicEntry();
        saved.setId(2);
        saved.setStar(3);
        saved.setScore(40);
        // Saved before the app starts so the list reads these marks when it loads; category id 2
        // is the one at row 1.
        new BookMarkDB(RuntimeEnvironment.getApplication()).addCategoryBookmark(saved, Def.TYPE_PHRASE);
        HomeActivity home = Robo.startApp();
        View row = row(home, 1);
        assertEquals("Au restaurant", text(row, R.id.tv_title));
        assertEquals("At the restaurant", text(row, R.id.tv_translate));
        // Formatted from the saved score 40 and 300.
        assertEquals(home.getString(R.string.test_score, 40, 300), text(row, R.id.tv_score));
        // With 3 stars saved, star image 3 is lit and star image 4 is not.
        assertEquals(com.eaglecs.library.R.drawable.ic_star_on,
                shadowOf(((ImageView) row.findViewById(R.id.img_star3)).getDrawable()).getCreatedFromResId());
        assertEquals(com.eaglecs.library.R.drawable.ic_star_off,
                shadowOf(((ImageView) row.findViewById(R.id.img_star4)).getDrawable()).getCreatedFromResId());
        ImageView thumbnail = row.findViewById(R.id.img_thumbnail);
        // The loader is asked for the category's icon from the stub server, and the wait below
        // passes only once the image has been fetched and decoded into a bitmap.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(thumbnail)
                .startsWith("http://127.0.0.1:8765/image/category/restaurant.png"));
        Robo.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        row.performClick();
        Intent phrases = Robo.started(home, ListPharseActivity.class.getName());
        // The phrase list gets the category id, its title and the whole entry with its saved
        // score.
        assertEquals(2, phrases.getIntExtra("CATEGORY_ID", -1));
        assertEquals("Au restaurant", phrases.getStringExtra("TITLE"));
        assertEquals(40, ((TopicEntry) phrases.getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY)).getScore());

        row.findViewById(R.id.tv_test).performClick();
        // The test button inside the row starts the test for the same category id.
        assertEquals(2, Robo.started(home, TestActivity.class.getName()).getIntExtra("CATEGORY_ID", -1));
    }

    @Test
    @Config(qualifiers = "de")
    public void withoutColumnForTheDeviceLanguageTheEnglishTranslationShows() {
        assertEquals("Greetings", text(row(Robo.startApp(), 0), R.id.tv_translate));
    }
}
