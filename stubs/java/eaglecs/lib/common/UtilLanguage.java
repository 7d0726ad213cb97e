package eaglecs.lib.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Stand-in for the maker's library (not served by any registry): the device language, which
 * names the translation column of the content database.
 */
public class UtilLanguage {

    /** Keeps the resources in the device language (the app offers no other choice). */
    public static void updateLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (!Locale.getDefault().equals(config.getLocales().get(0))) {
            config.setLocale(Locale.getDefault());
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    /** The device language's code, such as "en" or "vi". */
    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** The column of the content database that holds this language's translation. */
    public static String getLangCodeForDb(Context context) {
        return getLanguageCode(context);
    }

    public static boolean isVietnamese(Context context) {
        return "vi".equals(getLanguageCode(context));
    }
}
