/*
 * Robolectric tests of the cross-promotion flow against a local HTTP server that serves the app
 * list from stubs/data. The first test checks that the downloaded list of two apps fills the apps
 * screen. It also checks that leaving home shows one promoted app per exit in list order, and that
 * a higher counter leads to the rating screen instead. The second test checks that the store
 * refuses the pro purchase, and that pro status set directly hides the remove-ads item and every
 * promotion screen.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.learningspanish.awabeapp.AppEntry;
import com.jalnotia.learningspanish.awabeapp.DefJalnotiaApp;
import com.jalnotia.learningspanish.awabeapp.JalnotiaAppActivity;
import com.jalnotia.learningspanish.awabeapp.RatingJalnotiaAppActivity;
import com.sun.net.httpserver.HttpServer;

import eaglecs.lib.controler.ReferenceControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class AppsAdsTest {
    private HttpServer server;

    @Before
    public void serveAppList() throws Exception {
        // The list is static and outlives a test, so it is cleared here. Otherwise homeWithAppList
        // could pass on a list left by an earlier test before the server is asked.
        DefJalnotiaApp.appList = null;
        server = AppListServer.start(AppListServer.PORT, new File("stubs/data"));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once and frees the port for the next test's server.
        server.stop(0);
    }

    static HomeActivity homeWithAppList() {
        HomeActivity home = Robo.startApp();
        // Two is the number of apps in the served list, and the wait ends only once it has been
        // downloaded and parsed.
        Robo.waitFor(() -> DefJalnotiaApp.appList != null && DefJalnotiaApp.appList.size() == 2);
        return home;
    }

    static AppEntry promoOnLeaving(HomeActivity home) {
        // Finishing home is what starts the promotion screen, and that screen's intent carries the
        // app to show.
        home.finish();
        Intent promo = Robo.started(home, AdmodJalnotiaAppActivity.class.getName());
        Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, promo).setup();
        return (AppEntry) promo.getSerializableExtra("EXTRA_APP_ENTRY");
    }

    @Test
    public void downloadedAppListGivesPromosOnLeavingThenTheRatingScreen() {
        HomeActivity home = homeWithAppList();
        assertEquals("German Phrases", DefJalnotiaApp.appList.get(0).getName());
        JalnotiaAppActivity apps = Robolectric.buildActivity(JalnotiaAppActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.list_app);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second app, whose store page the click opens.
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.phrases.italian", Robo.started(apps, Intent.ACTION_VIEW).getDataString());
        assertEquals("com.example.phrases.german", promoOnLeaving(home).getStrpackage());
        // Each promotion shown raises the stored ads counter, so the next exit promotes the second
        // app.
        assertEquals(1, ReferenceControl.getNumAdsApp(home));
        assertEquals("com.example.phrases.italian", promoOnLeaving(homeWithAppList()).getStrpackage());

        // With the counter at 3, the exit opens the rating screen instead of a promotion. Its OK
        // button then marks the app rated and opens this app's own store page.
        ReferenceControl.setNumAdsApp(home, 3);
        HomeActivity again = homeWithAppList();
        again.finish();
        Intent rating = Robo.started(again, RatingJalnotiaAppActivity.class.getName());
        RatingJalnotiaAppActivity rate = Robolectric.buildActivity(RatingJalnotiaAppActivity.class, rating).setup().get();
        rate.findViewById(R.id.tv_ok).performClick();
        assertTrue(ReferenceControl.isRatedApp(rate));
        assertEquals("market://details?id=com.jalnotia.learningfrench", Robo.started(rate, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void proIsRefusedByTheStoreAndOnlyATestSetsItWhichHidesAdsAndPromos() {
        HomeActivity home = homeWithAppList();
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_remove_ads).getVisibility());
        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        Robo.click(removeAds, R.id.tv_ok);
        assertEquals(removeAds.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(ReferenceControl.isProActive(removeAds));

        ReferenceControl.setProActive(home, true);
        HomeActivity pro = homeWithAppList();
        assertEquals(View.GONE, pro.findViewById(R.id.menu_remove_ads).getVisibility());
        pro.finish();
        // Drains every activity home started on leaving and fails on any from the promotion
        // package.
        for (Intent started; (started = shadowOf(pro).getNextStartedActivity()) != null; ) {
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            assertFalse(name, name.startsWith("com.jalnotia.learningspanish.awabeapp."));
        }
    }
}
