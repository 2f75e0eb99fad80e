/*
 * Application subclass that keeps a static handle to itself, which code such as SonglistAdapter
 * and MusicStore callers uses as a Context. onCreate looks up the current process name and returns
 * early in the player process, so getInstance() stays null in that process.
 */
package com.torriro.eq.booster.offline.music.base;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.sdk.base.BaseApplication;

import java.util.List;

public class App extends BaseApplication {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The player runs in its own process; only the main process sets the instance
        String processName = getProcessName(this);
        if (processName.equals("com.torriro.eq.booster.offline.music:player")) {
            return;
        }

        instance = this;
    }

    /**
     * Matches this process's pid against the running processes. It returns an empty string when
     * the list is null, when no entry matches, or when the matching entry's name is empty, and
     * onCreate then treats the process as the main one.
     */
    private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.
                ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        if (processes == null) {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid()) {
                if (!TextUtils.isEmpty(info.processName)) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
