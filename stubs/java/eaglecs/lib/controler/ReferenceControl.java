package eaglecs.lib.controler;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's library (not served by any registry): the app's stored settings and
 * counters, kept in SharedPreferences.
 */
public class ReferenceControl {
    private static final String PREFS = "reference_control";
    private static final String KEY_PRO = "is_pro_active";
    private static final String KEY_RATED = "is_rated_app";
    private static final String KEY_NUM_ADS_APP = "num_ads_app";
    private static final String KEY_SPEAKER_ERROR = "is_speaker_error";
    private static final String KEY_INTERVAL_REMINDER = "interval_haft_hour_reminder";
    /** Half hours between favourite reminders when the user has set none: two hours. */
    public static final int DEFAULT_INTERVAL_HAFT_HOUR = 4;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean isProActive(Context context) {
        return prefs(context).getBoolean(KEY_PRO, false);
    }

    public static void setProActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(KEY_PRO, active).apply();
    }

    public static boolean isRatedApp(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRatedApp(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    public static int getNumAdsApp(Context context) {
        return prefs(context).getInt(KEY_NUM_ADS_APP, 0);
    }

    public static void setNumAdsApp(Context context, int num) {
        prefs(context).edit().putInt(KEY_NUM_ADS_APP, num).apply();
    }

    public static boolean isSpeakerError(Context context) {
        return prefs(context).getBoolean(KEY_SPEAKER_ERROR, false);
    }

    public static void setSpeakerError(Context context, boolean error) {
        prefs(context).edit().putBoolean(KEY_SPEAKER_ERROR, error).apply();
    }

    public static int getIntervalHaftHourReminder(Context context) {
        return prefs(context).getInt(KEY_INTERVAL_REMINDER, DEFAULT_INTERVAL_HAFT_HOUR);
    }

    public static void setIntervalHaftHourReminder(Context context, int haftHours) {
        prefs(context).edit().putInt(KEY_INTERVAL_REMINDER, haftHours).apply();
    }
}
