/*
 * Fixed once when the class loads: true on devices below API level 21.
 */
package com.ralnevo.thepizzacompany.utils;

import android.os.Build;

public class UIUtils {

    public static final boolean PRE_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
}
