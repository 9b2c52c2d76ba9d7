/*
 * Reads and writes two reader flags in the private preferences file "preferences_utils", kept
 * apart from the file StorageUtils uses. Both flags read false until written, and each write goes
 * through apply(), so a later read in the same process sees the new value at once.
 */
package com.lordator.docx.officeviewer.document.helper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reader settings: the reading mode and whether the tutorial was dismissed.
 */
public class PreferencesUtils {
    private static final String PREFS = "preferences_utils";
    private static final String KEY_HORIZONTAL = "is_horizontal";
    private static final String KEY_SHOW_CASE = "is_show_case";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isHorizontal(Context context) {
        return prefs(context).getBoolean(KEY_HORIZONTAL, false);
    }

    public static void setIsHorizontal(Context context, boolean isHorizontal) {
        prefs(context).edit().putBoolean(KEY_HORIZONTAL, isHorizontal).apply();
    }

    /**
     * These two are instance methods, unlike the reading-mode pair, so callers need an object.
     * setShowCase only ever stores true, and nothing here clears it, so once set the flag stays
     * set.
     */
    public boolean isShowCase(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_CASE, false);
    }

    public void setShowCase(Context context) {
        prefs(context).edit().putBoolean(KEY_SHOW_CASE, true).apply();
    }
}
