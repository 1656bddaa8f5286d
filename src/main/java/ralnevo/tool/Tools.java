/*
 * Keeps the chosen language code in shared preferences under "language". getLanguage falls back to
 * "en" when nothing, or an empty string, is stored.
 */
package ralnevo.tool;

import android.content.Context;
import android.text.TextUtils;

public class Tools {
    private static final String KEY_LANGUAGE = "language";

    public static String getLanguage(Context context) {
        String lan = SharedPrefUtils.getString(context, KEY_LANGUAGE);
        return TextUtils.isEmpty(lan) ? "en" : lan;
    }

    public static void setLanguage(Context context, String lan) {
        SharedPrefUtils.setString(context, KEY_LANGUAGE, lan);
    }
}
