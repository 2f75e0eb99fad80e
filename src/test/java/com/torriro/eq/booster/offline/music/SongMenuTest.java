/*
 * Runs the six actions of a song row's menu on three lists: all songs, the contents screen opened
 * from The Rivers in the artists tab, and search results for "rivers". useMenu runs the same
 * sequence on every list, so each action is checked against the queue, the songlists and the files
 * that earlier actions left. It takes the first two titles, so each list must show at least two
 * songs.
 */
package com.torriro.eq.booster.offline.music;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.fragment.AllSongsFragment;
import com.torriro.eq.booster.offline.music.fragment.ArtistFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongMenuTest extends ListCase {

    @Test
    public void rowMenuInAllSongs() {
        useMenu(tab(launch(LocalMusicActivity.class), AllSongsFragment.class));
    }

    @Test
    public void rowMenuInAContentsScreen() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        RecyclerView artists = tab(home, ArtistFragment.class);
        row(artists, "The Rivers").performClick();
        useMenu((RecyclerView) opened(home).findViewById(R.id.recyclerView));
    }

    @Test
    public void rowMenuInSearchResults() {
        MainActivity main = player();
        main.findViewById(R.id.search).performClick();
        EditText query = main.findViewById(R.id.searchText);
        query.setText("rivers");
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        useMenu((RecyclerView) main.findViewById(R.id.searchRecycler));
    }

    /** Each of the six actions of the menu, on the first rows of list. */
    private void useMenu(RecyclerView list) {
        List<String> songs = titles(list);
        String first = songs.get(0);
        String second = songs.get(1);

        menu(row(list, second), R.id.menu_play);
        assertEquals(second, playing());
        // Playing from a row replaces the queue with the list's songs in their shown order.
        assertEquals(songs, queue());
        menu(row(list, first), R.id.menu_next_play);
        // Play next puts the first song right after the playing second song, at index 2. With
        // three songs A, B, C the queue becomes A, B, A, C.
        assertEquals(first, queue().get(2));
        menu(row(list, second), R.id.menu_add_play);
        // Add to queue appends to the end. The queue now has songs.size() + 2 entries, so index
        // songs.size() + 1 is the last one, which is 4 in the three-song example, and the playing
        // song does not change.
        assertEquals(second, queue().get(songs.size() + 1));
        assertEquals(second, playing());

        menu(row(list, first), R.id.menu_add_songlist);
        pickFirst(dialog());
        assertEquals(java.util.Arrays.asList(first), favorites());
        menu(row(list, first), R.id.menu_add_songlist);
        dialog().findViewById(R.id.layoutCreate).performClick();
        // An empty name is refused with a toast and creates no songlist, so the count stays at
        // one.
        enter("");
        assertEquals(app.getString(R.string.playlist_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(1, songlists().size());
        menu(row(list, first), R.id.menu_add_songlist);
        dialog().findViewById(R.id.layoutCreate).performClick();
        enter("Drives");
        for (Songlist songlist : MusicStore.getInstance().getSonglists(app)) {
            if (songlist.title.equals("Drives")) {
                assertEquals(first, MusicStore.getInstance().getSongs(app, songlist.id).get(0).title.trim());
            }
        }
        assertTrue(songlists().contains("Drives"));

        // The path is read before the delete, because afterwards the lookup returns null.
        String path = path(second);
        menu(row(list, second), R.id.menu_share);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The last segment of the shared stream is a media _id, and looking it up must give the
        // same file as the row.
        assertEquals(path, path("_id = ?", stream.getLastPathSegment()));

        menu(row(list, second), R.id.menu_delete);
        assertFalse(new File(path).exists());
        assertFalse(titles(list).contains(second));
        assertNull(path(second));
    }
}
