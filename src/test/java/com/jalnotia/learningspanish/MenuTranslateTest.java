/*
 * Robolectric tests of the home screen's side menu and of phrase translation. menu opens the
 * drawer through the toolbar and taps one item, and fragmentAfter and startedAfter then wait for
 * the fragment or the started intent that the item leads to. The last test opens the dictionary
 * from a phrase row with the device set to German and checks the page it loads. With no network,
 * it then checks that only a toast appears.
 */
package com.jalnotia.learningspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.awabeapp.JalnotiaAppActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.fragment.FavoriteFragment;
import com.jalnotia.learningspanish.fragment.PhraseFragment;
import com.jalnotia.learningspanish.fragment.SearchFragment;
import com.jalnotia.learningspanish.fragment.SettingFragment;
import com.jalnotia.learningspanish.translate.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTranslateTest {

    /** Opens the side menu from the toolbar, taps the item, and waits for what it leads to. */
    static void menu(HomeActivity home, int item) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which reaches the navigation icon that
        // opens the menu without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu).getVisibility());
        home.findViewById(item).performClick();
        // The menu closes on each tap, so the next menu call starts from a closed menu.
        assertEquals(View.GONE, home.findViewById(R.id.menu).getVisibility());
    }

    static void fragmentAfter(HomeActivity home, int item, Class<?> type) {
        menu(home, item);
        // The wait looks up the content fragment by the tag "fragment" and ends once it has the
        // expected type.
        Robo.waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentByTag("fragment")));
    }

    static Intent startedAfter(HomeActivity home, int item, String classOrAction) {
        menu(home, item);
        return Robo.started(home, classOrAction);
    }

    @Test
    public void eachMenuItemReachesItsScreenOrIntent() {
        HomeActivity home = Robo.startApp();
        fragmentAfter(home, R.id.menu_search, SearchFragment.class);
        fragmentAfter(home, R.id.menu_fav, FavoriteFragment.class);
        fragmentAfter(home, R.id.menu_setting, SettingFragment.class);
        fragmentAfter(home, R.id.menu_phrase, PhraseFragment.class);
        Intent share = startedAfter(home, R.id.menu_share, Intent.ACTION_CHOOSER);
        // Share and mail both go through a chooser, so the real intent is read from its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent mail = startedAfter(home, R.id.menu_mail, Intent.ACTION_CHOOSER);
        assertEquals("mailto:feedback@example.com", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertEquals("market://details?id=com.jalnotia.learningfrench",
                startedAfter(home, R.id.menu_rating, Intent.ACTION_VIEW).getDataString());
        startedAfter(home, R.id.menu_app_jalnotia, JalnotiaAppActivity.class.getName());
        startedAfter(home, R.id.menu_remove_ads, RemoveAdsActivity.class.getName());
        // The translate icon on the home screen starts the system translate action directly, not
        // the dictionary.
        home.findViewById(R.id.img_translate).performClick();
        Robo.started(home, Intent.ACTION_TRANSLATE);
    }

    @Test
    public void aMenuItemTappedJustBeforeLeavingStillSwitchesTheScreen() {
        Robo.startApp();
        // A second HomeActivity is built after the one startApp returns, so that this controller
        // can pause and stop it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        menu(home, R.id.menu_search);
        // Stopping right after the tap means the fragment switch has to land after the activity
        // has stopped; the wait passes once the search fragment is there.
        controller.pause().stop();
        Robo.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SearchFragment);
    }

    @Test
    @Config(qualifiers = "de")
    public void translateIconOpensTheTranslationOnlineAndOnlyTellsOffline() {
        ListPharseActivity list = PhraseListTest.openCategory(0).get();
        View row = PhraseListTest.row(list, 0);
        assertEquals("Hello", CategoryTest.text(row, R.id.tvtranslate));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_translate).getVisibility());
        row.findViewById(R.id.img_translate).performClick();
        Intent intent = Robo.started(list, DictionaryActivity.class.getName());
        assertEquals("Bonjour", intent.getStringExtra(Def.EXTRA_WORD_TRANSLATE));
        // The target language is the device's, "de", while the source stays "fr".
        assertEquals("fr", intent.getStringExtra(Def.EXTRA_FROM_TRANSLATE));
        assertEquals("de", intent.getStringExtra(Def.EXTRA_TO_TRANSLATE));
        DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        // The WebView is the first child of the content view because DictionaryActivity sets it as
        // the whole content.
        String url = shadowOf((WebView) ((ViewGroup) dictionary.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl();
        assertTrue(url, url.contains("sl=fr") && url.contains("tl=de") && url.contains("text=Bonjour"));

        // Clearing the active network makes the next tap find no connection.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.findViewById(R.id.img_translate).performClick();
        // Drains every started activity and fails if any is the dictionary, then checks the toast
        // the tap shows instead.
        for (Intent started; (started = shadowOf(list).getNextStartedActivity()) != null; ) {
            assertNotEquals(DictionaryActivity.class.getName(), started.getComponent() == null ? "" : started.getComponent().getClassName());
        }
        assertEquals(list.getString(R.string.no_internet_connect_translate), ShadowToast.getTextOfLatestToast());
    }
}
