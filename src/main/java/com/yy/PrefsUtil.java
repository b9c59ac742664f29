package com.yy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores values in the "my_sp" preferences file in mode 0 (private). The value's runtime type
 * picks the typed setter or getter.
 */
public class PrefsUtil {

    public static void putValue(Context context, String str, Object obj) {
        SharedPreferences.Editor editor = context.getSharedPreferences("my_sp", 0).edit();
        // Any type other than Boolean, Float, Integer or Long is cast to String, so a Double, for
        // example, throws ClassCastException here.
        if (obj instanceof Boolean) {
            editor.putBoolean(str, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(str, (Float) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(str, (Integer) obj);
        } else if (obj instanceof Long) {
            editor.putLong(str, (Long) obj);
        } else {
            editor.putString(str, (String) obj);
        }
        // commit() writes synchronously before returning.
        editor.commit();
    }

    /**
     * The default's type picks the getter, so callers must pass a default of the stored type. A
     * null default reads a String.
     */
    public static Object getValue(Context context, String str, Object obj) {
        SharedPreferences prefs = context.getSharedPreferences("my_sp", 0);
        if (obj instanceof Boolean) {
            return Boolean.valueOf(prefs.getBoolean(str, ((Boolean) obj).booleanValue()));
        }
        if (obj instanceof Float) {
            return Float.valueOf(prefs.getFloat(str, ((Float) obj).floatValue()));
        }
        if (obj instanceof Integer) {
            return Integer.valueOf(prefs.getInt(str, ((Integer) obj).intValue()));
        }
        if (obj instanceof Long) {
            return Long.valueOf(prefs.getLong(str, ((Long) obj).longValue()));
        }
        if (obj instanceof String) {
            return prefs.getString(str, (String) obj);
        }
        return prefs.getString(str, (String) obj);
    }
}
