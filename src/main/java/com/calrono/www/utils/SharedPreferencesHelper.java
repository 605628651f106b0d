/*
 * Reads values from one SharedPreferences file, opened privately by name when the helper is made.
 */
package com.calrono.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Reads key with the type of defaultObject, which is returned when the key is absent.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        // The default's runtime type picks the getter; for example
        // getSharedPreference("gdpr_state", 0) boxes 0 as Integer, reads with getInt and returns 0
        // when the key is absent.
        if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        // Any other default, null included, is cast to String, so a default of another type such
        // as Double throws ClassCastException here.
        return sharedPreferences.getString(key, (String) defaultObject);
    }
}
