/*
 * Drives the library's tabs through ListCase's helpers, the way a user would. Each test launches
 * the home screen, picks a tab's list by its fragment type and reads the titles of its rows. It
 * then taps a row and checks either the group screen that opens or the player's current song and
 * queue. The fixture holds Blue Room, Morning Road, Night Drive and a short clip, and tests that
 * need other contents add or delete files before launching.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.fragment.AlbumFragment;
import com.torriro.eq.booster.offline.music.fragment.AllSongsFragment;
import com.torriro.eq.booster.offline.music.fragment.ArtistFragment;
import com.torriro.eq.booster.offline.music.fragment.FolderFragment;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LibraryTest extends ListCase {

    @Test
    public void allSongsListsTheSongsAndATapPlaysTheListFromIt() {
        RecyclerView list = tab(launch(LocalMusicActivity.class), AllSongsFragment.class);
        // The expected rows are in alphabetical order.
        List<String> all = Arrays.asList("Blue Room", "Morning Road", "Night Drive");
        assertEquals(all, titles(list));

        row(list, "Morning Road").performClick();
        settle();
        assertEquals("Morning Road", playing());
        // Tapping a row queues the whole list, not only the songs from the tapped one on, so the
        // queue keeps all three titles in list order.
        assertEquals(all, queue());
    }

    @Test
    public void allSongsLeavesOutSongsOfAMinuteOrLessAndMissingFiles() throws Exception {
        // Edge lasts exactly 60 seconds and is dropped, while Long at 61 is kept, so the cut-off
        // is strictly above a minute.
        song("pop/edge.wav", 60, "Edge", "Anna Keys", "Late Sets");
        song("pop/long.wav", 61, "Long", "Anna Keys", "Late Sets");
        host.index(music);
        // The file is deleted after indexing, so the library still has a row for it and the list
        // must drop it as a missing file.
        assertTrue(new File(music, "rock/two.wav").delete());
        RecyclerView list = tab(launch(LocalMusicActivity.class), AllSongsFragment.class);
        // Night Drive is gone with its file and Edge because of its length, while Long is sorted
        // in among the fixture songs.
        assertEquals(Arrays.asList("Blue Room", "Long", "Morning Road"), titles(list));
    }

    @Test
    public void shuffleButtonPlaysARandomSongInRandomMode() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        page(home, AllSongsFragment.class).findViewById(R.id.floatBtn).performClick();
        settle();
        // Which song plays is random, so the test checks only that it belongs to the three-song
        // queue.
        assertTrue(queue().contains(playing()));
        assertEquals(3, queue().size());
        assertEquals("_music_playing_", PlayerClient.getInstance().getPlayState());
        assertEquals("_music_mode_random_", Preferences.getString(app, "_music_mode_", null));
    }

    @Test
    public void withNoSongsTheListsStayEmptyAndShuffleDoesNothing() {
        // Deleting all four fixture files, the short one included, leaves nothing to list in any
        // tab.
        for (String path : new String[]{"rock/one.wav", "rock/two.wav", "jazz/three.wav", "jazz/short.wav"}) {
            assertTrue(new File(music, path).delete());
        }
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        assertEquals(0, tab(home, AllSongsFragment.class).getChildCount());
        assertEquals(0, tab(home, FolderFragment.class).getChildCount());
        page(home, AllSongsFragment.class).findViewById(R.id.floatBtn).performClick();
        settle();
        // With nothing to shuffle, the player is expected to stay without a current song rather
        // than fail.
        assertNull(PlayerClient.getInstance().getCurrentMusic());
    }

    @Test
    public void artistsTabOpensTheArtistsSongs() {
        // The artist rows are the two artists in sorted order, and The Rivers holds the same two
        // songs as the rock folder.
        assertEquals(Arrays.asList("Morning Road", "Night Drive"),
                openGroup(ArtistFragment.class, Arrays.asList("Anna Keys", "The Rivers"), "The Rivers"));
    }

    @Test
    public void albumsTabOpensTheAlbumsLongSongs() {
        // Of the album's songs, only those over a minute are expected, which here is just Blue
        // Room.
        assertEquals(Arrays.asList("Blue Room"),
                openGroup(AlbumFragment.class, Arrays.asList("Highways", "Late Sets"), "Late Sets"));
    }

    @Test
    public void foldersTabCountsAndOpensTheFoldersSongsAndATapPlays() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        RecyclerView folders = tab(home, FolderFragment.class);
        // Only listed songs are counted: jazz shows 1 because its short file is not counted, and
        // the wording stays "songs" even for one.
        assertEquals("2 songs", ((TextView) row(folders, "rock").findViewById(R.id.subtitle)).getText());
        assertEquals("1 songs", ((TextView) row(folders, "jazz").findViewById(R.id.subtitle)).getText());
        row(folders, "rock").performClick();
        // The tap starts a new activity instead of switching tabs, so the test builds that
        // activity from the intent it started.
        Activity contents = opened(home);
        RecyclerView list = contents.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Morning Road", "Night Drive"), titles(list));

        row(list, "Night Drive").performClick();
        settle();
        assertEquals("Night Drive", playing());
        // Tapping inside a folder queues only that folder's songs, not the whole library.
        assertEquals(Arrays.asList("Morning Road", "Night Drive"), queue());
    }

    /** The tab's rows (sorted), then the songs of the group tapped, under its title. */
    private List<String> openGroup(Class<? extends Fragment> type, List<String> groups, String group) {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        RecyclerView list = tab(home, type);
        assertEquals(groups, titles(list));
        row(list, group).performClick();
        Activity contents = opened(home);
        // The group screen's title must match the tapped row's text once trimmed.
        assertEquals(group, ((TextView) contents.findViewById(R.id.pageTitle)).getText().toString().trim());
        return titles((RecyclerView) contents.findViewById(R.id.recyclerView));
    }
}
