/*
 * Writes single values into the app's private "ft_sp" preferences file.
 */
package com.sydatix.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FtSpUtil {
    private static final String SP_FILE_NAME = "ft_sp";

    /**
     * Stores value under key with its own type.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
        // The value's runtime type picks the setter; any other type, and null, is stored as its
        // String.valueOf text, so null becomes "null".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so the call doesn't
        // block and a disk failure is not reported.
        editor.apply();
    }
}
