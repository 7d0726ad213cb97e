/*
 * Checks how the app starts up. From the launcher, the database is copied to a non-empty file at
 * Util.getDatabasePath, and home lists four categories, the first titled "Salutations". With
 * external storage unmounted, the splash screen finishes without starting any activity and shows
 * the no_storage toast.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.common.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherCopiesDatabaseAndHomeListsItsCategories() {
        HomeActivity home = Robo.startApp();
        assertTrue(new File(Util.getDatabasePath(home)).length() > 0);
        ListView list = home.findViewById(R.id.listcategory);
        Robo.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Salutations", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void withoutStorageTheUserIsToldAndHomeDoesNotOpen() {
        // Set before the splash is built, so that its startup already sees the storage as
        // unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the splash to finish comes first; otherwise the null next-activity check
        // could pass only because startup had not run yet.
        Robo.waitFor(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(splash.getString(R.string.no_storage), ShadowToast.getTextOfLatestToast());
    }
}
