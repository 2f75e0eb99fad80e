package com.torriro.eq.booster.offline.music.media;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, so callbacks from any thread can post view updates to it.
 */
public final class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
