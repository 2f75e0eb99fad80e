/*
 * Tests playback through the player client and its services. It covers play and pause from each
 * screen, next and previous in cycle, random and single modes, and the stored mode applied on
 * connect. It also covers moving on when a song ends or fails, releasing the media player on
 * destroy, and seeking. watchPlayer registers a Robolectric create listener before play, so the
 * test holds the player's MediaPlayer shadow and can raise errors on it.
 */
package com.torriro.eq.booster.offline.music;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.media.MediaLibrary;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.player.PlayerClient;
import com.torriro.eq.booster.offline.music.player.RemotePlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends Playing {
    /**
     * The fixture songs in queue order, which indexOf uses to find the title that should follow
     * another in cycle mode.
     */
    private static final String[] SONGS = {"Blue Room", "Morning Road", "Night Drive"};

    @Test
    public void aTappedSongPlaysAndEachScreenPausesAndResumesIt() {
        // play(1) starts the second song, Morning Road.
        play(1);
        assertEquals("Morning Road", title());
        assertEquals("_music_playing_", state());
        assertTrue(texts(home.findViewById(R.id.playerBar)).contains("Morning Road"));
        assertTrue(home.findViewById(R.id.playState).isSelected());

        // Pause from the home bar, play from the main screen and pause from the lock screen all
        // act on one player, and each screen's button follows that shared state.
        click(home, R.id.playState);
        assertEquals("_music_paused_", state());
        assertFalse(home.findViewById(R.id.playState).isSelected());
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.playState);
        assertEquals("_music_playing_", state());
        assertTrue(main.findViewById(R.id.playState).isSelected());
        LockScreenActivity lock = launch(LockScreenActivity.class);
        click(lock, R.id.playState);
        assertEquals("_music_paused_", state());
        assertFalse(lock.findViewById(R.id.playState).isSelected());
    }

    @Test
    public void nextAndPreviousFollowTheMode() {
        play(1);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn_previous);
        assertEquals("Blue Room", title());
        click(main, R.id.btn_next);
        click(main, R.id.btn_next);
        assertEquals("Night Drive", title());
        // The home screen's next button moves the same player as the main screen's.
        click(home, R.id.btn_play_next);
        assertEquals("cycle wraps", "Blue Room", title());
        click(main, R.id.btn_previous);
        assertEquals("cycle wraps back", "Night Drive", title());

        // One tap on the mode button moves from cycle to random.
        click(main, R.id.playMode);
        Set<String> heard = new HashSet<>();
        boolean outOfOrder = false;
        for (int i = 0; i < 30; i++) {
            String before = title();
            main.findViewById(R.id.btn_next).performClick();
            heard.add(title());
            // In cycle order the song after index i is SONGS[(i + 1) % 3], so after Night Drive
            // (2) it would be Blue Room (0), and any other result marks a random pick.
            outOfOrder |= !SONGS[(indexOf(before) + 1) % 3].equals(title());
        }
        // Thirty random nexts must reach all three songs and leave the cycle order at least once.
        assertEquals(3, heard.size());
        assertTrue("random", outOfOrder);

        // A second tap moves from random to single, where next and previous keep the current song
        // and keep it playing.
        click(main, R.id.playMode);
        String single = title();
        click(main, R.id.btn_next);
        assertEquals(single, title());
        click(launch(LockScreenActivity.class), R.id.btn_previous);
        assertEquals(single, title());
        assertEquals("_music_playing_", state());
    }

    @Test
    public void theStoredModeReachesThePlayerWhenItConnects() {
        // The mode is stored before play, so the player can only pick it up when it connects.
        Preferences.put(app, "_music_mode_", "_music_mode_single_");
        play(0);
        // In single mode, next keeps Blue Room.
        click(home, R.id.btn_play_next);
        assertEquals("Blue Room", title());
    }

    @Test
    public void randomNextWithAnEmptyQueuePlaysNothing() {
        Preferences.put(app, "_music_mode_", "_music_mode_random_");
        home = launch(LocalMusicActivity.class);
        click(home, R.id.btn_play_next);
        // A random next on an empty queue must not pick any song.
        assertEquals(null, PlayerClient.getInstance().getCurrentMusic());
    }

    /** The player's MediaPlayer, once it is created. */
    private static ShadowMediaPlayer[] watchPlayer() {
        // A one-slot array lets the anonymous listener hand the shadow back to the test, and the
        // slot is filled only when a MediaPlayer is created, after this method returns.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        return player;
    }

    @Test
    public void aFinishedOrFailingSongMovesOnAndTheLastWrapsToTheFirst() {
        ShadowMediaPlayer[] player = watchPlayer();
        play(1);
        // Morning Road ends within 66 seconds and Night Drive follows it.
        run(66);
        assertEquals("Night Drive", title());
        // Night Drive runs about 70 seconds, so after 71 more the last song wraps to the first.
        run(71);
        assertEquals("Blue Room", title());
        // An error on Blue Room moves on to Morning Road, and playback continues.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        settle();
        assertEquals("Morning Road", title());
        assertEquals("_music_playing_", state());
    }

    @Test
    public void aFailingSongInSingleModeIsNotPlayedAgain() {
        ShadowMediaPlayer[] player = watchPlayer();
        Preferences.put(app, "_music_mode_", "_music_mode_single_");
        play(0);
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        settle();
        // In single mode a failure stops the player instead of retrying the same song, and the
        // MediaPlayer stays in its error state.
        assertEquals("_music_stopped_", state());
        assertEquals(ShadowMediaPlayer.State.ERROR, player[0].getState());
    }

    @Test
    public void aDestroyedPlayerReleasesItsMediaPlayerAndStopsTicking() {
        ShadowMediaPlayer[] player = watchPlayer();
        // The service is built directly, without the client, so the test can call destroy on it.
        ServiceController<RemotePlayerService> service = Robolectric.buildService(RemotePlayerService.class).create();
        service.get().setPlaylist(MediaLibrary.queryMusic(app));
        service.get().playIndex(0);
        run(2);
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        // With no task left on the main looper, the progress ticking has stopped along with the
        // service.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theProgressBarSeeksOnlyWhilePlaying() {
        play(2);
        MainActivity main = launch(MainActivity.class);
        run(2);
        SeekBar bar = main.findViewById(R.id.seekbar);
        // Night Drive's bar maximum is its length in milliseconds, about 70000.
        assertEquals(70000, bar.getMax(), 100);
        bar.setProgress(40000);
        // setProgress alone does not seek, so the test calls the stop-tracking callback the way a
        // released drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        run(1);
        // After a seek to 40 seconds and one more second of play, the elapsed time reads 00:4x.
        assertTrue(((TextView) main.findViewById(R.id.currentProgress)).getText().toString().startsWith("00:4"));

        click(main, R.id.playState);
        // While playback is paused, the same drag to 10 seconds is ignored, so after resuming the
        // time still reads 00:4x.
        bar.setProgress(10000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        click(main, R.id.playState);
        run(1);
        assertTrue(((TextView) main.findViewById(R.id.currentProgress)).getText().toString().startsWith("00:4"));
    }

    private static int indexOf(String title) {
        return java.util.Arrays.asList(SONGS).indexOf(title);
    }
}
