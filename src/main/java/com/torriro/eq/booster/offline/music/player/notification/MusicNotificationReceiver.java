package com.torriro.eq.booster.offline.music.player.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torriro.eq.booster.offline.music.player.PlayerClient;

/**
 * Acts on the notification buttons: state toggles play/pause, next skips to the next song, and
 * cancel pauses playback and removes the notification.
 */
public class MusicNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.android.process.player.state")) {
            PlayerClient.getInstance().togglePlayPause();
        } else if (action.equals("com.android.process.player.next")) {
            PlayerClient.getInstance().playNext();
        } else if (action.equals("com.android.process.player.cancel")) {
            if (PlayerClient.getInstance().getPlayState().equals("_music_playing_")) {
                PlayerClient.getInstance().togglePlayPause();
            }
            NotificationHelper.getInstance().cancel(context);
        }
    }
}
