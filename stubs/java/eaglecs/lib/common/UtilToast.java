package eaglecs.lib.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the maker's library (not served by any registry): a short message from a string
 * resource.
 */
public class UtilToast {
    public static void showMessage(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
