package eaglecs.lib.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the maker's library (not served by any registry): a message shown to the user.
 */
public class UtilMyToast {
    public static void showMyMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
