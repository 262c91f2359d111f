/*
 * Stores and reads settings in one private SharedPreferences file named "nicehy". The typed putter
 * or getter is chosen from the runtime type of the value or default. A null value removes the key,
 * and any other object is stored as its toString.
 */
package com.brarolia.nicehy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarolia.nicehy.app.AMTApplication;

/**
 * The app's settings, one SharedPreferences file, each value stored and read by its type.
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return AMTApplication.getContext().getSharedPreferences("nicehy", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Strings and every other type land here, so a Double is stored as text and must be
            // read back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Reads key as the type of def, returning def when it is not set.
     */
    public static Object get(String key, Object def) {
        SharedPreferences sp = sp();
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // A String or null default reads a string. Reading a key stored under another type with a
        // mismatched default throws ClassCastException from SharedPreferences.
        return sp.getString(key, (String) def);
    }
}
