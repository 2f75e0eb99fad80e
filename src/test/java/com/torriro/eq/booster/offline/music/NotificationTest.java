/*
 * Follows the playback notification with id 2 through its three actions, pause, next and close,
 * each fired by sending its pending intent, and checks the player and the notification after each
 * one.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torriro.eq.booster.offline.music.player.BridgeService;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends Playing {

    @Test
    public void theNotificationShowsTheSongAndItsButtonsPauseSkipAndClose() throws Exception {
        play(0);
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = manager.getNotification(2);
        assertEquals("Blue Room", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString().trim());
        assertEquals("Anna Keys", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        assertEquals("Pause", shown.actions[0].title);

        // Action 0 toggles playback: its label reads Pause while playing and Play once paused.
        shown.actions[0].actionIntent.send();
        settle();
        assertEquals("_music_paused_", state());
        assertEquals("Play", manager.getNotification(2).actions[0].title);

        manager.getNotification(2).actions[1].actionIntent.send();
        settle();
        assertEquals("Morning Road", title());
        assertEquals("Morning Road", manager.getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString().trim());

        // Close pauses playback, removes the notification and takes the bridge service out of the
        // foreground.
        manager.getNotification(2).actions[2].actionIntent.send();
        settle();
        assertEquals("_music_paused_", state());
        assertNull(manager.getNotification(2));
        assertTrue(shadowOf(host.service(BridgeService.class)).isForegroundStopped());
        // Playing again from the home screen's button is expected to post the notification once
        // more.
        click(home, R.id.playState);
        assertEquals("Pause", manager.getNotification(2).actions[0].title);
    }
}
