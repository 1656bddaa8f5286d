/*
 * Static helpers that each wrap one Android system service or setting for the caller's context or
 * activity. The keyboard helpers both delegate to KeyBoardUtils.hide.
 */
package ralnevo.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

public class DeviceUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as offline. Connected means a link is up, not that a server
        // answers.
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from the secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getWidthScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels of the default display.
        return dm.widthPixels;
    }

    public static int dpToPx(int dp) {
        // Uses the system density. For example, 10 dp at density 2.75 gives 27.5, which rounds to
        // 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (view != null) {
            KeyBoardUtils.hide(view, activity);
        }
    }

    public static void dismissKeyboard(EditText editText) {
        KeyBoardUtils.hide(editText, editText.getContext());
    }

    public static void call(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
