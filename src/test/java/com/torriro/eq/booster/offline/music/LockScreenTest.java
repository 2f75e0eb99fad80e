/*
 * Checks the lock screen and when it opens. A screen-on broadcast is expected to open it only
 * while a song is loaded and the main screen's lock switch is on, and its buttons and volume bar
 * drive the shared player client. screenOn clears earlier started activities first, so it returns
 * only what the broadcast started, or null.
 */
package com.torriro.eq.booster.offline.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.media.MediaLibrary;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends Hosted {

    private Intent screenOn() {
        // Clearing first keeps an activity started earlier in the test from being mistaken for the
        // lock screen.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOnOpensTheLockScreenWhoseControlsWork() {
        playFirstSong();
        Intent intent = screenOn();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The broadcast only records the intent, so the activity is built from that intent here.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        settle();
        assertEquals("Blue Room", ((TextView) lock.findViewById(R.id.title)).getText().toString().trim());
        // Selected means playing, and the first song is already playing.
        assertTrue(lock.findViewById(R.id.playState).isSelected());

        lock.findViewById(R.id.playState).performClick();
        settle();
        assertEquals("_music_paused_", PlayerClient.getInstance().getPlayState());
        assertFalse(lock.findViewById(R.id.playState).isSelected());
        lock.findViewById(R.id.btn_next).performClick();
        settle();
        // Next from Blue Room goes to Morning Road, and the lock screen's own title follows the
        // change.
        assertEquals("Morning Road", ((TextView) lock.findViewById(R.id.title)).getText().toString().trim());
        lock.findViewById(R.id.btn_previous).performClick();
        settle();
        assertEquals("Blue Room", PlayerClient.getInstance().getCurrentMusic().title.trim());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ((SeekBar) lock.findViewById(R.id.volume_seekbar)).setProgress(100);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ((SeekBar) lock.findViewById(R.id.volume_seekbar)).setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void itStartsWhenThePlayerHasNoSong() {
        // Launching with no current song must not fail, and the play button then shows the paused
        // state.
        LockScreenActivity lock = launch(LockScreenActivity.class);
        assertFalse(lock.findViewById(R.id.playState).isSelected());
    }

    @Test
    public void itStaysClosedWithoutASongOrWithTheSwitchOff() {
        connectPlayer();
        // Even with the player connected, nothing is loaded yet, so the broadcast starts nothing.
        assertNull(screenOn());

        PlayerClient.getInstance().setPlaylist(MediaLibrary.queryMusic(app));
        PlayerClient.getInstance().playIndex(0);
        MainActivity main = launch(MainActivity.class);
        // The switch starts on: one click turns it off and a second turns it back on.
        main.findViewById(R.id.lock_switch).performClick();
        assertFalse(main.findViewById(R.id.lock_switch).isSelected());
        assertNull(screenOn());
        main.findViewById(R.id.lock_switch).performClick();
        assertTrue(screenOn() != null);
    }
}
