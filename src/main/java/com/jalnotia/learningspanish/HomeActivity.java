/*
 * Runs the app's main screen: a toolbar with a slide-out menu whose entries either swap the
 * fragment in one container or launch other screens and actions. Each menu tap first toggles the
 * menu through the helper, then runs its action on a Timer thread after Def.DUR. Fragment swaps go
 * back through a Handler that reads the shared typeChangeFragment field, so that field must be set
 * before the message is sent. On create it also schedules learning reminders, sets up the shared
 * image loader and, on newer Android, asks for notification permission, scheduling the reminders
 * again once it is granted. On each start it tries to download an app database, and on finish it
 * may open a promotion or rating screen first.
 */
package com.jalnotia.learningspanish;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.learningspanish.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.learningspanish.awabeapp.AppEntry;
import com.jalnotia.learningspanish.awabeapp.JalnotiaAppActivity;
import com.jalnotia.learningspanish.awabeapp.DefJalnotiaApp;
import com.jalnotia.learningspanish.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.learningspanish.base.BaseActionBarActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.fragment.FavoriteFragment;
import com.jalnotia.learningspanish.fragment.PhraseFragment;
import com.jalnotia.learningspanish.fragment.SearchFragment;
import com.jalnotia.learningspanish.fragment.SettingFragment;
import com.eaglecs.library.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.controler.ReferenceControl;
import eaglecs.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class HomeActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Request code that ties the permission request in onCreate to its result in
     * onRequestPermissionsResult; both places must use the same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 100;
    /**
     * Static, so it is shared by all instances and stays null until initImageLoader has run at
     * least once.
     */
    public static ImageLoader imageloader;
    LinearLayout menu_app_jalnotia;
    LinearLayout menu_email;
    LinearLayout menu_fav;
    LinearLayout menu_phrase;
    LinearLayout menu_rating;
    LinearLayout menu_search;
    Toolbar toolbar;
    /**
     * Read by the handler when a message arrives. The start value is not used to pick the first
     * screen, because initFragment calls changeFragment directly.
     */
    int typeChangeFragment = Def.TYPE_CHANGE_FRAGMENT_SEARCH;

    public int getTypeChangeFragment() {
        return this.typeChangeFragment;
    }

    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    /**
     * Built during construction on the main thread, so messages sent from Timer threads are
     * handled on the main thread, where fragment transactions must run. The message itself carries
     * nothing: only the field decides the screen, so two quick taps both show the type that was
     * set last. Unknown types leave the screen as it is.
     */
    Handler handerChangeFragment = new Handler(message -> {
        switch (getTypeChangeFragment()) {
            case Def.TYPE_CHANGE_FRAGMENT_PHRASE:
                changeFragment(new PhraseFragment());
                break;
            case Def.TYPE_CHANGE_FRAGMENT_SEARCH:
                changeFragment(new SearchFragment());
                break;
            case Def.TYPE_CHANGE_FRAGMENT_FAV:
                changeFragment(new FavoriteFragment());
                break;
            case Def.TYPE_CHANGE_FRAGMENT_SETTING:
                changeFragment(new SettingFragment());
                break;
            default:
                break;
        }
        return false;
    });
    /**
     * Assigned in setUpMenu; the navigation-icon lambda and every menu tap read it when clicked,
     * so it is set before any click can arrive.
     */
    protected BaseActivityHelper helper;

    /**
     * setContentView must come before the findViewById calls, and setUpHeader needs the toolbar
     * found above. setUpMenu must run before initFragment so the helper exists before any menu
     * interaction.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
        // While this screen is in front, the hardware volume keys adjust the media stream instead
        // of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(com.jalnotia.learningfrench.R.layout.activity_home);
        this.toolbar = findViewById(com.jalnotia.learningfrench.R.id.toolbar);
        this.menu_app_jalnotia = findViewById(com.jalnotia.learningfrench.R.id.menu_app_jalnotia);
        this.menu_phrase = findViewById(com.jalnotia.learningfrench.R.id.menu_phrase);
        this.menu_fav = findViewById(com.jalnotia.learningfrench.R.id.menu_fav);
        this.menu_rating = findViewById(com.jalnotia.learningfrench.R.id.menu_rating);
        this.menu_email = findViewById(com.jalnotia.learningfrench.R.id.menu_mail);
        this.menu_search = findViewById(com.jalnotia.learningfrench.R.id.menu_search);
        this.menu_app_jalnotia.setOnClickListener(this);
        this.menu_phrase.setOnClickListener(this);
        this.menu_fav.setOnClickListener(this);
        this.menu_rating.setOnClickListener(this);
        this.menu_email.setOnClickListener(this);
        this.menu_search.setOnClickListener(this);
        findViewById(com.jalnotia.learningfrench.R.id.menu_share).setOnClickListener(this);
        findViewById(com.jalnotia.learningfrench.R.id.menu_setting).setOnClickListener(this);
        findViewById(com.jalnotia.learningfrench.R.id.menu_remove_ads).setOnClickListener(this);
        setUpHeader();
        setUpMenu();
        initFragment();
        // Pro users lose the remove-ads entry. Everyone else gets the remove-ads screen one second
        // later when the random value is below 3.
        if (ReferenceControl.isProActive(this)) {
            findViewById(com.jalnotia.learningfrench.R.id.menu_remove_ads).setVisibility(View.GONE);
        } else if (UtilRandom.random(0, 9) < 3) {
            new Handler().postDelayed(() -> startRemoveAdsActivity(), 1000);
        }
        // The reminders are scheduled on every create, whether or not notification permission has
        // been granted yet.
        Util.setAlarmLearnDaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(this);
        initImageLoader(this);
        // Runtime notification permission exists only from Android 13 (TIRAMISU). Below that,
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS);
            }
        }
    }

    private void startRemoveAdsActivity() {
        startActivity(new Intent(this, RemoveAdsActivity.class));
    }

    /**
     * The navigation icon toggles the menu by passing the helper's current state to changeStatus;
     * the image button opens the translate screen.
     */
    private void setUpHeader() {
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(v -> this.helper.changeStatus(this.helper.getState()));
        findViewById(com.jalnotia.learningfrench.R.id.img_translate).setOnClickListener(view -> UtilFunction.startComboTranslate(this));
    }

    /**
     * The menu's width is a share of the screen width: 61% in landscape, 71% on a tablet in
     * portrait, and 77% otherwise. Landscape is checked first, so a landscape tablet gets 61%. For
     * example, a phone 1080 px wide gets (int)(1080 * 0.77) = 831 px. The cast requires the menu's
     * parent to be a RelativeLayout.
     */
    private void setUpMenu() {
        MaterialMenuIconToolbar materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            public int getToolbarViewId() {
                return com.jalnotia.learningfrench.R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(false);
        this.helper = new BaseActivityHelper();
        this.helper.init(getWindow().getDecorView(), materialMenu);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        View menu = findViewById(com.jalnotia.learningfrench.R.id.menu);
        android.widget.RelativeLayout.LayoutParams menuParams = (android.widget.RelativeLayout.LayoutParams) menu.getLayoutParams();
        menuParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (UtilFunction.isLandScape(this)) {
            menuParams.width = (int) (dm.widthPixels * 0.61d);
        } else if (UtilFunction.isTablet(this)) {
            menuParams.width = (int) (dm.widthPixels * 0.71d);
        } else {
            menuParams.width = (int) (dm.widthPixels * 0.77d);
        }
        menu.setLayoutParams(menuParams);
        menuParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        menu.setLayoutParams(menuParams);
    }

    /**
     * With no EXTRA_POSITION_PHRASE_ENTRY in the launching intent, the default of -1 shows the
     * phrase list. Any other value, including 0, opens favorites through
     * FavoriteFragment.newInstance with that position.
     */
    private void initFragment() {
        int position = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", -1);
        if (position == -1) {
            changeFragment(new PhraseFragment());
        } else {
            changeFragment(FavoriteFragment.newInstance(position));
        }
    }

    private void changeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every fragment is added under the same tag, and replace removes the previous one, so
        // only one fragment lives in main_fragment at a time. A menu tap's change that arrives after
        // the screen was left still goes through.
        ft.replace(com.jalnotia.learningfrench.R.id.main_fragment, fragment, "fragment").setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }

    /**
     * Every entry follows the same pattern: toggle the menu, then act on a Timer thread after
     * Def.DUR. Actions that change fragments are routed through handerChangeFragment. The others
     * start activities or call UtilFunction helpers directly from the Timer thread. Ids not listed
     * do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case com.jalnotia.learningfrench.R.id.menu_app_jalnotia:
                this.helper.changeStatus(this.helper.getState());
                // The Def.DUR delay starts the action only after the menu toggle on the line above
                // has begun. Each click creates a new Timer with its own thread.
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, JalnotiaAppActivity.class);
                        HomeActivity.this.startActivity(intent);
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_fav:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        // The field has to be written before sendEmptyMessage, because the handler
                        // reads it only when it processes the message on the main thread.
                        HomeActivity.this.setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_FAV);
                        HomeActivity.this.handerChangeFragment.sendEmptyMessage(0);
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_mail:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        // Passes the app name and a developer address from library resources to
                        // the feedback helper.
                        UtilFunction.sendFeedback(HomeActivity.this, HomeActivity.this.getString(com.jalnotia.learningfrench.R.string.app_name), HomeActivity.this.getString(R.string.email_deverloper));
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_phrase:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        HomeActivity.this.setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_PHRASE);
                        HomeActivity.this.handerChangeFragment.sendEmptyMessage(0);
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_rating:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        // Opens the market page for this installed package's own name.
                        UtilFunction.gotoAppMarket(HomeActivity.this, HomeActivity.this.getPackageName());
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_remove_ads:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, RemoveAdsActivity.class);
                        HomeActivity.this.startActivity(intent);
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_search:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        HomeActivity.this.setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SEARCH);
                        HomeActivity.this.handerChangeFragment.sendEmptyMessage(0);
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_setting:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        HomeActivity.this.setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SETTING);
                        HomeActivity.this.handerChangeFragment.sendEmptyMessage(0);
                    }
                }, Def.DUR);
                return;
            case com.jalnotia.learningfrench.R.id.menu_share:
                this.helper.changeStatus(this.helper.getState());
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        UtilFunction.share(HomeActivity.this, HomeActivity.this.getString(com.jalnotia.learningfrench.R.string.app_name), HomeActivity.this.getString(com.jalnotia.learningfrench.R.string.learning_spanish_des));
                    }
                }, Def.DUR);
                return;
            default:
                return;
        }
    }

    /**
     * A public static method, so other code can set up the loader as well. Images fade in over 500
     * ms after a 5 ms delay and are cached in memory and on disk. Loading uses two threads in FIFO
     * order with an LRU memory cache of 1048576 bytes (1 MiB). The Handler created here binds to
     * the calling thread's looper, so this must be called from a thread that has one, such as the
     * main thread.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500)).delayBeforeLoading(5).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888).handler(new Handler()).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(1048576)).memoryCacheSize(1048576).memoryCacheSizePercentage(13).imageDownloader(new BaseImageDownloader(context)).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
        imageloader = ImageLoader.getInstance();
    }

    /**
     * Runs every time the screen becomes visible, so the download is tried again after each return
     * to it.
     */
    protected void onStart() {
        super.onStart();
        getJalnotiaAppDB();
    }

    /**
     * Picks a storage directory with at least 2097152 bytes (2 MiB) free. Nothing is downloaded
     * when offline or when no directory qualifies. The file name and URL come from library
     * resources. The progress listener does nothing. Success and failure both call getAppList, so
     * it runs whether or not the new file arrived.
     */
    private void getJalnotiaAppDB() {
        File fileOutput = UtilStorage.getStorageDirByMinFreeSpace(this, "com.jalnotia", 2097152L, true);
        if (UtilFunction.isOnline(this) && fileOutput != null) {
            String strFileOutput = fileOutput.getAbsolutePath();
            AndroidNetworking.download(getResources().getString(R.string.url_database_jalnotia_app), strFileOutput, getResources().getString(R.string.sdcard_jalnotia_db_new)).setTag("downloadJalnotiaApp").setPriority(Priority.MEDIUM).build().setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
            }).startDownload(new DownloadListener() {
                public void onDownloadComplete() {
                    HomeActivity.this.getAppList();
                }

                public void onError(ANError anError) {
                    HomeActivity.this.getAppList();
                }
            });
        }
    }

    /**
     * The promotion check runs only when online and always before super.finish, so any screen it
     * starts opens as this one closes.
     */
    public void finish() {
        if (UtilFunction.isOnline(this)) {
            displayAdsApp();
        }
        super.finish();
    }

    /**
     * Pro users see nothing. Otherwise, when the ads count is at most 2 or the app has been rated,
     * the promotion for the first eligible app opens; if there is no such app, the rating screen
     * opens only when the app is not yet rated. When the count is above 2 and the app is not
     * rated, the rating screen always opens. Example: count 3 and not rated gives the rating
     * screen; count 1, rated, with no eligible app, opens nothing.
     */
    public void displayAdsApp() {
        if (!ReferenceControl.isProActive(this)) {
            AppEntry appEntry = getAppEntryAdmod(this);
            if (ReferenceControl.getNumAdsApp(this) <= 2 || ReferenceControl.isRatedApp(this)) {
                if (appEntry != null && !ReferenceControl.isProActive(this)) {
                    Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
                    intent.putExtra("EXTRA_APP_ENTRY", appEntry);
                    startActivity(intent);
                } else if (!ReferenceControl.isRatedApp(this)) {
                    startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
                }
            } else {
                startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
            }
        }
    }

    /**
     * Walks DefJalnotiaApp.appList in order and returns the first entry whose package is not
     * installed and whose stored int under that package name is below 1. It returns null for a
     * null or empty list, or when no entry qualifies.
     */
    private AppEntry getAppEntryAdmod(Context context) {
        if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0) {
            return null;
        }
        List<AppEntry> appList = DefJalnotiaApp.appList;
        for (int i = 0; i < appList.size(); i++) {
            AppEntry appEntry = appList.get(i);
            if (!UtilFunction.isAppInstall(context, appEntry.getStrpackage()) && ReferenceControl.getIntValue(context, appEntry.getStrpackage()) < 1) {
                return appEntry;
            }
        }
        return null;
    }

    /**
     * Checks the current permission state instead of grantResults, so a cancelled request with
     * empty results is treated like a denial. Only a grant schedules the reminders again;
     * otherwise the ones set in onCreate stay as they are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                Util.setAlarmLearnDaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
                Util.setAlarmLearnWordFav(this);
            }
        }
    }
}
