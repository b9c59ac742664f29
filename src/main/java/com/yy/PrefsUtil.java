/*
 * Writes and reads single values in one app-private preferences file, which both methods reopen on
 * every call without keeping state of their own. A key written as one runtime type must be read
 * with a default of the same type, because Android's typed getters throw ClassCastException when
 * the stored type differs.
 */
package com.yy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores values in the private "my_sp" preferences file. The value's runtime type
 * picks the typed setter or getter.
 */
public class PrefsUtil {

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every unmatched value lands here: a String or null passes the cast, while a type
            // such as Double throws ClassCastException before anything is written.
            editor.putString(key, (String) value);
        }
        // commit() writes synchronously, and its success flag is discarded.
        editor.commit();
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        }
        // Only a null default reaches here, giving getString(key, null); any other unmatched type
        // fails the cast.
        return prefs.getString(key, (String) defaultValue);
    }
}
