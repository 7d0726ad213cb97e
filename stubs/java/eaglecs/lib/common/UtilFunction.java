package eaglecs.lib.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.eaglecs.library.R;

/**
 * Stand-in for the maker's library (not served by any registry): device checks, fades, and the
 * intents for sharing, feedback, the store page and a translator.
 */
public class UtilFunction {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void changeSystemStatusBarColorId(int colorId, Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
    }

    /** Fades the view in; a view that is not shown stays hidden. */
    public static void fadeInView(View view, int duration) {
        if (view == null) return;
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(duration);
        view.startAnimation(fade);
    }

    public static void fadein(Activity activity, int viewId, int duration) {
        fadeInView(activity.findViewById(viewId), duration);
    }

    /** Opens the app's page in the store app, or in the browser when there is no store app. */
    public static void gotoAppMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void sendFeedback(Activity activity, String subject, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text + "\nmarket://details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /** Opens the device's translator; tells the user when there is none. */
    public static void startComboTranslate(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_TRANSLATE));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_translator, Toast.LENGTH_LONG).show();
        }
    }

    /** Tells the user that speech recognition needs the Google app. */
    public static void showEnableGoogle(Activity activity) {
        Toast.makeText(activity, R.string.enable_google_speech, Toast.LENGTH_LONG).show();
    }
}
