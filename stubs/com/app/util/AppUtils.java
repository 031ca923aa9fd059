// Stand-in for the app utility library (com.app.util): language check.
package com.app.util;

import android.content.Context;

public class AppUtils {

    /** True when the UI language is Chinese. */
    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
