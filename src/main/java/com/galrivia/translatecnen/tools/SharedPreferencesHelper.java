/*
 * Thin wrapper over one named private SharedPreferences file: writes go through put, which picks
 * the typed setter from the value's runtime class and saves with apply, and reads pass straight
 * through with the caller's default.
 */
package com.galrivia.translatecnen.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * value must be a Boolean, Integer or Long: those two are matched first and anything else is
     * cast to Long, so a String fails with ClassCastException and null fails when the Long is
     * unboxed.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putLong(key, (Long) value);
        }
        // apply updates memory at once and writes the file in the background, so a get right after
        // already sees the value.
        editor.apply();
    }

    public void putInt(String key, int value) {
        // The int boxes to Integer, so put takes the putInt branch; reading that key with getLong
        // fails because the stored type is int.
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }
}
