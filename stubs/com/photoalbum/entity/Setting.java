/*
 * Stand-in for the photo album library's settings (an outside library no registry serves).
 * Written from its one caller, MyApplication: it keeps the locale the album formats dates with;
 * the other arguments are accepted and ignored.
 */
package com.photoalbum.entity;

import java.util.Locale;

public class Setting {

    private static Locale locale = Locale.getDefault();

    public static void init(Locale locale, Object unused1, Object unused2, boolean unused3, boolean unused4) {
        Setting.locale = locale;
    }

    public static Locale getLocale() {
        return locale;
    }
}
