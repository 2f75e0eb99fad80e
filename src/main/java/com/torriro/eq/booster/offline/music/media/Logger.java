/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.torriro.eq.booster.offline.music.media;

import android.util.Log;

public final class Logger {
    private static final String TAG = "music";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
