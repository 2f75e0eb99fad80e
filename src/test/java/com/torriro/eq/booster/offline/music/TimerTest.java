/*
 * Tests the sleep timer through the screens. A timer option, or typed minutes, is picked in
 * TimerActivity and confirmed with OK. The main screen's timerState label is then read back, and
 * the main looper's clock is advanced to check the player's state when the time is up. Each test
 * first plays a song, so there is playback to pause or leave alone.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TimerTest extends Hosted {

    /**
     * Searches the whole window for views showing the text and clicks the first match; with no
     * match, get(0) throws IndexOutOfBoundsException.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /**
     * Launches MainActivity again on each call, so the label reflects the timer's current state.
     */
    private String drawerTimer() {
        return ((TextView) launch(MainActivity.class).findViewById(R.id.timerState)).getText().toString();
    }

    private void setTimer(int optionId) {
        TimerActivity timer = launch(TimerActivity.class);
        timer.findViewById(optionId).performClick();
        click(timer, "OK");
    }

    @Test
    public void tenMinutesShowInTheDrawerAndPausePlaybackWhenUp() {
        playFirstSong();
        setTimer(R.id.layoutTimer_10);
        assertEquals("10 min", drawerTimer());

        // After 9 of the 10 minutes the song still plays and 1 min is left; the last minute pauses
        // it and resets the label to Off.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals("_music_playing_", PlayerClient.getInstance().getPlayState());
        assertEquals("1 min", drawerTimer());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("_music_paused_", PlayerClient.getInstance().getPlayState());
        assertEquals("Off", drawerTimer());
    }

    @Test
    public void offCancelsTheRunningTimer() {
        playFirstSong();
        setTimer(R.id.layoutTimer_20);
        TimerActivity timer = launch(TimerActivity.class);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.layoutTimer_20_image).getVisibility());
        // Picking layoutNotOpen and confirming cancels the timer, so 25 minutes later, past the
        // 20-minute mark, the song still plays.
        timer.findViewById(R.id.layoutNotOpen).performClick();
        click(timer, "OK");
        assertEquals("Off", drawerTimer());

        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(25));
        assertEquals("_music_playing_", PlayerClient.getInstance().getPlayState());
    }

    @Test
    public void customMinutesDoNotRestartAPausedSong() {
        playFirstSong();
        TimerActivity timer = launch(TimerActivity.class);
        TextView field = timer.findViewById(R.id.editText);
        field.performClick();
        field.setText("3");
        click(timer, "OK");
        assertEquals("3 min", drawerTimer());
        // The song is paused before the 3 minutes end; it stays paused afterwards, so expiry does
        // not toggle playback back on.
        PlayerClient.getInstance().togglePlayPause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("_music_paused_", PlayerClient.getInstance().getPlayState());
    }
}
