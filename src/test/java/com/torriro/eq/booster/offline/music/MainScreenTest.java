/*
 * Tests the player screen: the song's texts and progress, the play-mode button, the favourite
 * heart, sharing, the animated bars and the navigation drawer. Each test starts a fixture song
 * through Playing's play, launches the screen and taps views. It then checks the player client,
 * the stored preferences, the favourites store or the intents the screen starts.
 */
package com.torriro.eq.booster.offline.music;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.dialog.CreateFolder;
import com.torriro.eq.booster.offline.music.dialog.MusicEffectDialog;
import com.torriro.eq.booster.offline.music.dialog.ParseDialog;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.player.PlayerClient;
import com.torriro.eq.booster.offline.music.view.MusicAnimLineView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends Playing {

    @Test
    public void showsThePlayingSongAndItsProgress() {
        play(0);
        MainActivity main = launch(MainActivity.class);
        // Three seconds of play move the elapsed time to 00:03, against Blue Room's length of
        // 01:02.
        run(3);
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Blue Room", "Anna Keys", "00:03", "01:02")));
        // The bar counts milliseconds: it should be about 3000 after three seconds, with a second
        // of slack for timing.
        assertEquals(3000, ((SeekBar) main.findViewById(R.id.seekbar)).getProgress(), 1000);
        click(main, R.id.btn_next);
        assertTrue(texts(main.getWindow().getDecorView()).contains("Morning Road"));
    }

    @Test
    public void thePlayModeButtonCyclesCycleRandomSingle() {
        play(0);
        MainActivity main = launch(MainActivity.class);
        ImageView button = main.findViewById(R.id.playMode);
        // Starting from cycle, each tap moves to random, then single, then back to cycle, and each
        // icon is checked against the drawable it was created from.
        String[] modes = {"_music_mode_random_", "_music_mode_single_", "_music_mode_cycle_"};
        int[] icons = {R.drawable.ic_playmode_random, R.drawable.ic_playmode_single, R.drawable.ic_playmode_cycle};
        for (int i = 0; i < 3; i++) {
            click(main, R.id.playMode);
            assertEquals(modes[i], Preferences.getString(app, "_music_mode_", null));
            assertEquals(icons[i], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        // Back in cycle mode, next goes to the following song in order.
        click(main, R.id.btn_next);
        assertEquals("Morning Road", title());
    }

    @Test
    public void theHeartAddsTheSongToFavouritesAndRemovesIt() {
        play(0);
        MainActivity main = launch(MainActivity.class);
        String id = PlayerClient.getInstance().getCurrentMusic().id;
        click(main, R.id.ic_love);
        assertTrue(main.findViewById(R.id.ic_love).isSelected());
        // The heart writes to the same favourites key that ListCase names FAVORITES.
        assertTrue(MusicStore.getInstance().containsSong(app, "0x0x0x0x0x0x0x0x", id));
        click(main, R.id.btn_next);
        // The heart is set again for each song: it clears on the next song and comes back on the
        // favourited one.
        assertFalse(main.findViewById(R.id.ic_love).isSelected());
        click(main, R.id.btn_previous);
        assertTrue(main.findViewById(R.id.ic_love).isSelected());
        click(main, R.id.ic_love);
        assertFalse(main.findViewById(R.id.ic_love).isSelected());
        assertFalse(MusicStore.getInstance().containsSong(app, "0x0x0x0x0x0x0x0x", id));
    }

    @Test
    public void theHeartFollowsASongThatStartsByItself() {
        play(0);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ic_love);
        // After 63 seconds Blue Room has ended and the next song has started without a tap, and
        // the heart must update for that song as well.
        run(63);
        assertEquals("Morning Road", title());
        assertFalse(main.findViewById(R.id.ic_love).isSelected());
    }

    @Test
    public void theAnimatedBarsMoveAgainAfterAResume() {
        // The bars view is created on its own, with no activity, to test its pause and resume
        // cycle in isolation.
        MusicAnimLineView bars = new MusicAnimLineView(app);
        bars.startPlay();
        bars.pausePlay();
        bars.resumePlay();
        // Clearing the flag first means only a redraw that happens after the resume counts.
        shadowOf(bars).clearWasInvalidated();
        run(1);
        assertTrue(shadowOf(bars).wasInvalidated());
    }

    @Test
    public void shareOffersTheSongFile() {
        play(0);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Share starts a chooser that wraps the send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri song = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream's URI ends in the song's id.
        assertEquals(PlayerClient.getInstance().getCurrentMusic().id, song.getLastPathSegment());
        assertEquals("Blue Room", chooser.getStringExtra(Intent.EXTRA_TITLE).trim());
    }

    @Test
    public void theMenuOpensTheDrawerAndEachHandlerItsScreen() {
        play(0);
        MainActivity main = launch(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        click(main, R.id.menu);
        // One second lets the drawer's slide animation run.
        run(1);
        drawer.computeScroll(); // the frame that ends the slide
        assertTrue(drawer.isDrawerVisible(Gravity.START));
        // Each button id pairs by index with the class it starts, and the music effect entry
        // starts MusicEffectDialog as an activity.
        int[] ids = {R.id.btn_playlist, R.id.btn_equalizer, R.id.btn_music_effect, R.id.btn_visualizer,
                R.id.nav_timer, R.id.nav_settings};
        Class<?>[] screens = {LocalMusicActivity.class, EqualizerActivity.class, MusicEffectDialog.class,
                VisualizerActivity.class, TimerActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // Every click must start its own activity, and each is taken one at a time off the
            // main screen's queue of started intents.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        click(main, R.id.nav_rate);
        // Rate and add-to-songlist open dialogs instead of screens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ParseDialog);
        click(main, R.id.btn_add_to_songlist);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CreateFolder);
    }
}
