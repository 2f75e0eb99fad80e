/*
 * Builds and posts the player's notification from the last song given and the play state, and
 * removes it on request. updateMusic stores the song and always posts, updatePlayState posts
 * unless a cancel is in force and the player is not playing, and cancel removes it and sets that
 * hold. Each post lifts the hold.
 */
package com.torriro.eq.booster.offline.music.player.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.torriro.eq.booster.offline.music.MainActivity;
import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

/**
 * Keeps BridgeService's foreground notification (id 2 on channel_02) showing the playing song and
 * the play state. Its buttons broadcast the actions that MusicNotificationReceiver handles.
 */
public final class NotificationHelper {

    private static NotificationHelper instance;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Last song passed to updateMusic; until then the title and text fall back to the app name.
     */
    private Music music = null;

    /**
     * Set by cancel. A paused or stopped player then leaves the notification away; playing again
     * or a new song brings it back.
     */
    private boolean cancelled = false;

    public void updatePlayState(Context context) {
        // Example: after cancel while paused, a pause or stop update returns here, but a switch to
        // playing falls through and shows it again.
        if (cancelled && !PlayerClient.getInstance().getPlayState().equals("_music_playing_")) {
            return;
        }
        show(context);
    }

    public void updateMusic(Context context, Music music) {
        this.music = music;
        show(context);
    }

    public void cancel(Context context) {
        cancelled = true;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Must match the id that show posts under, or the shown notification would stay.
        manager.cancel(2);
    }

    private void show(Context context) {
        cancelled = false;
        boolean playing = PlayerClient.getInstance().getPlayState().equals("_music_playing_");
        Intent startMainActivity = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a notification; SINGLE_TOP with CLEAR_TOP
        // reuses a running MainActivity instead of stacking another.
        startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, startMainActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first button shows pause while playing and play otherwise, so it names the action a
        // tap will take.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_02")
                .setSmallIcon(R.mipmap.ic_music_gray)
                .setContentTitle(music != null ? music.title : context.getString(R.string.app_name))
                .setContentText(music != null ? music.author : context.getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .setAutoCancel(false)
                .setOngoing(false)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        context.getString(playing ? R.string.notification_pause : R.string.notification_play),
                        action(context, "com.android.process.player.state"))
                .addAction(android.R.drawable.ic_media_next, context.getString(R.string.notification_next),
                        action(context, "com.android.process.player.next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.notification_cancel),
                        action(context, "com.android.process.player.cancel"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same id replaces the shown notification instead of adding one.
        manager.notify(2, builder.build());
    }

    /**
     * A broadcast of the action to this app only, where BridgeService registered the receiver.
     */
    private PendingIntent action(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // All buttons share request code 0 but stay apart, since PendingIntent matching compares
        // the action too.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
