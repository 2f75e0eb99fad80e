/*
 * Every accessor opens the same preferences file by name, so a value stored by put is read back by
 * the getters under the same key.
 */
package com.torriro.eq.booster.offline.music.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public final class Preferences {
    private static final String NAME = "music_preferences";

    private static SharedPreferences get(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    /**
     * Stores a String, Boolean or Integer under the key, by its type.
     */
    public static void put(Context context, String key, Object value) {
        // Each put opens its own editor, so one call writes one key.
        SharedPreferences.Editor editor = get(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }
}
