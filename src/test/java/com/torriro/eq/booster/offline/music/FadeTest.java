/*
 * Tests FadeActivity: the chosen fade length is stored in milliseconds, and a song that starts or
 * resumes afterwards rises from volume 0 to 1 over that time. A MediaPlayer create listener keeps
 * the shadow of the newest player, and the main looper's clock is moved forward to watch the
 * volume rise.
 */
package com.torriro.eq.booster.offline.music;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.torriro.eq.booster.offline.music.TimerTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FadeTest extends Hosted {
    private ShadowMediaPlayer player;

    @Before
    public void watchPlayer() {
        // Registered before each test so player is always the shadow of the most recent
        // MediaPlayer.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player = shadow;
            }
        });
    }

    private int stored() {
        // -1 shows that no length was stored.
        return Preferences.getInt(app, "_key_music_fade_duration_", -1);
    }

    private void idle(long ms) {
        // Moves the looper's clock forward and runs every task due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void chosenSecondsAreStoredAndFadeInTheResumedSong() {
        playFirstSong();
        // With no stored length the song starts at full volume.
        assertEquals(1f, player.getLeftVolume(), 0f);

        FadeActivity fade = launch(FadeActivity.class);
        fade.findViewById(R.id.layoutTimer_10).performClick();
        click(fade, "OK");
        // The choice is stored as 2000 ms.
        assertEquals(2000, stored());

        PlayerClient.getInstance().togglePlayPause();
        // A pause followed by a resume counts as a resumed song and fades in.
        PlayerClient.getInstance().togglePlayPause();
        assertEquals("_music_playing_", PlayerClient.getInstance().getPlayState());
        assertEquals(0f, player.getLeftVolume(), 0f);
        idle(1000);
        // Halfway through a 2000 ms fade the volume is near 0.5.
        assertEquals(0.5f, player.getLeftVolume(), 0.06f);
        idle(1100);
        // After 2100 ms in all, the fade has finished at full volume.
        assertEquals(1f, player.getRightVolume(), 0f);
    }

    @Test
    public void customSecondsAreHeldInRangeAndReachThePlayerOnConnect() {
        FadeActivity fade = launch(FadeActivity.class);
        TextView field = fade.findViewById(R.id.editText);
        field.performClick();
        field.setText("25");
        // Entries are held to 1..20 seconds: 25 becomes 20 and 0 becomes 1.
        assertEquals("20", field.getText().toString());
        field.setText("0");
        assertEquals("1", field.getText().toString());
        field.setText("15");
        click(fade, "OK");
        assertEquals(15000, stored());
        field = launch(FadeActivity.class).findViewById(R.id.editText);
        assertEquals("15", field.getText().toString());

        // The stored length reaches the player when it connects, so the first song fades in too.
        playFirstSong();
        assertEquals(0f, player.getLeftVolume(), 0f);
        idle(14000);
        // After 14 of 15 seconds the volume is 14/15.
        assertEquals(14f / 15, player.getLeftVolume(), 0.01f);
        idle(1100);
        assertEquals(1f, player.getLeftVolume(), 0f);
    }
}
