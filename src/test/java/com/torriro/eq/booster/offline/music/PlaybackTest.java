package com.torriro.eq.booster.offline.music;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends Playing {

    @Test
    public void aTappedSongPlaysAndTheBarPausesIt() {
        play(1);
        assertEquals("Morning Road", title());
        assertEquals("_music_playing_", state());
        System.out.println(texts(home.getWindow().getDecorView()));
        click(home, R.id.playState);
        settle();
        assertEquals("_music_paused_", state());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(70));
        settle();
        System.out.println(title() + " " + state());
    }
}
