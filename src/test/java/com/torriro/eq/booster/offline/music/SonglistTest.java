/*
 * Checks songlists from three places: the songlists tab, the picker dialog and the player screen.
 * It also checks the song counts that SonglistAdapter writes into reused rows. Names are typed
 * through ListCase.enter, and an empty name must give the playlist_not_null toast and create no
 * list. renameThenDelete runs the rename and delete menu actions on one row and checks both the
 * shown rows and the stored songlists after each step, so the screen and MusicStore must agree.
 */
package com.torriro.eq.booster.offline.music;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.adapter.SonglistAdapter;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.dialog.ResultListener;
import com.torriro.eq.booster.offline.music.dialog.SonglistSelectDialog_add;
import com.torriro.eq.booster.offline.music.fragment.AllSongsFragment;
import com.torriro.eq.booster.offline.music.fragment.PlaylistFragment;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SonglistTest extends ListCase {

    @Test
    public void songlistsTabCreatesRenamesDeletesAndOpensASonglist() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        RecyclerView list = tab(home, PlaylistFragment.class);
        // A fresh home screen starts with Favorites as its only songlist.
        assertEquals(Arrays.asList("Favorites"), titles(list));
        page(home, PlaylistFragment.class).findViewById(R.id.floatBtn).performClick();
        enter("");
        assertEquals(app.getString(R.string.playlist_not_null), ShadowToast.getTextOfLatestToast());
        page(home, PlaylistFragment.class).findViewById(R.id.floatBtn).performClick();
        enter("Road Trip");
        assertEquals(Arrays.asList("Favorites", "Road Trip"), titles(list));

        // Adding a song elsewhere reloads the tab.
        menu(row(tab(home, AllSongsFragment.class), "Blue Room"), R.id.menu_add_songlist);
        pickFirst(dialog());
        assertEquals("1 songs", ((TextView) row(list, "Favorites").findViewById(R.id.subtitle)).getText());

        // The earlier toast with the same text is cleared, so the next check passes only if
        // renaming to an empty name shows a toast of its own.
        ShadowToast.reset();
        menu(row(list, "Road Trip"), R.id.menu_rename);
        enter("");
        assertEquals(app.getString(R.string.playlist_not_null), ShadowToast.getTextOfLatestToast());
        renameThenDelete(list, "Road Trip", "Trips");

        row(list, "Favorites").performClick();
        Activity contents = opened(home);
        assertEquals("Favorites", ((TextView) contents.findViewById(R.id.pageTitle)).getText());
        // Opening a songlist shows its title and its songs, which here is the one song added
        // above.
        assertEquals(Arrays.asList("Blue Room"), titles((RecyclerView) contents.findViewById(R.id.recyclerView)));
    }

    @Test
    public void aRowBelowADeletedSonglistRenamesItself() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        RecyclerView list = tab(home, PlaylistFragment.class);
        for (String name : new String[]{"Road Trip", "Gym"}) {
            page(home, PlaylistFragment.class).findViewById(R.id.floatBtn).performClick();
            enter(name);
        }
        // Deleting Road Trip moves Gym up one position, and renaming the moved row must change
        // Gym, which leaves Favorites and Run.
        menu(row(list, "Road Trip"), R.id.menu_delete);
        menu(row(list, "Gym"), R.id.menu_rename);
        enter("Run");
        assertEquals(Arrays.asList("Favorites", "Run"), titles(list));
    }

    @Test
    public void pickerWithoutCreateRowReportsThePickedSonglist() {
        // The first home screen is started and finished so that the picker opens on a second
        // start; the picker must still show only one favourites list.
        launch(LocalMusicActivity.class).finish();
        // The one-element array lets the anonymous listener store the picked songlist where the
        // test can read it.
        final Songlist[] picked = new Songlist[1];
        Dialog picker = new SonglistSelectDialog_add(launch(LocalMusicActivity.class)).setListener(new ResultListener<Songlist>() {
            @Override
            public void onResult(Songlist songlist) {
                picked[0] = songlist;
            }

            @Override
            public void onConfirm() {
            }
        });
        picker.show();
        settle();
        // Every start of the home screen keeps the one favourites list.
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.recyclerView)).getChildCount());
        assertEquals(Arrays.asList("Favorites"), texts(((RecyclerView) picker.findViewById(R.id.recyclerView)).getChildAt(0)));
        pickFirst(picker);
        assertEquals(FAVORITES, picked[0].id);
        assertTrue(!picker.isShowing());
    }

    @Test
    public void playerScreenAddsThePlayingSongAndManagesSonglists() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        row(tab(home, AllSongsFragment.class), "Night Drive").performClick();
        settle();
        home.findViewById(R.id.playerBar).performClick();
        MainActivity main = (MainActivity) opened(home);

        main.findViewById(R.id.btn_add_to_songlist).performClick();
        pickFirst(dialog());
        assertEquals(Arrays.asList("Night Drive"), favorites());
        // Adding the playing song to Favorites also selects the love icon on the player screen.
        assertTrue(main.findViewById(R.id.ic_love).isSelected());

        main.findViewById(R.id.btn_add_to_songlist).performClick();
        // The picker's positive button leads to the name entry for a new songlist.
        dialog().findViewById(R.id.positive).performClick();
        enter("");
        assertEquals(app.getString(R.string.playlist_not_null), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_add_to_songlist).performClick();
        dialog().findViewById(R.id.positive).performClick();
        enter("Gym");
        assertEquals(Arrays.asList("Favorites", "Gym"), songlists());

        main.findViewById(R.id.btn_add_to_songlist).performClick();
        settle();
        RecyclerView list = dialog().findViewById(R.id.recyclerView);
        renameThenDelete(list, "Gym", "Run");
    }

    @Test
    public void aReusedRowShowsItsOwnCountWhenAnEarlierCountArrivesLast() {
        LocalMusicActivity home = launch(LocalMusicActivity.class);
        // Favorites gets one song and the new list gets none, so a correct row reads 1 songs at
        // position 0 and 0 songs at position 1.
        MusicStore.getInstance().addSongToSonglist(app, FAVORITES, MediaLibrary.queryMusic(app).get(0));
        MusicStore.getInstance().insertSonglist(app, "empty", "Empty");
        final List<Runnable> loads = new ArrayList<>();
        // Schedulers.from takes loads::add as its Executor, so every task sent to the io scheduler
        // is only queued, and the test decides when each one runs and in what order.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(loads::add));
        try {
            SonglistAdapter adapter = new SonglistAdapter(MusicStore.getInstance().getSonglists(app));
            RecyclerView.ViewHolder row = adapter.createViewHolder(tab(home, PlaylistFragment.class), 0);
            adapter.bindViewHolder(row, 0);
            // One view holder bound to position 0 and then to position 1 acts like a row reused
            // while scrolling; these binds queue the count loads that run below.
            adapter.bindViewHolder(row, 1);
            // The row's later count query ends first, as when the earlier one is slower.
            for (int i = loads.size() - 1; i >= 0; i--) {
                loads.get(i).run();
            }
            // settle delivers the finished loads. The row must keep the count of its last bind,
            // which is 0, even though the count of 1 for position 0 arrives after it.
            settle();
            assertEquals("0 songs", ((TextView) row.itemView.findViewById(R.id.subtitle)).getText().toString());
        } finally {
            // Resetting the plugins restores the real io scheduler for the tests that follow.
            RxJavaPlugins.reset();
        }
    }

    /** Renames the row's songlist, then deletes it; the rows and the store follow each step. */
    private void renameThenDelete(RecyclerView list, String title, String renamed) {
        menu(row(list, title), R.id.menu_rename);
        enter(renamed);
        assertEquals(Arrays.asList("Favorites", renamed), titles(list));
        assertEquals(Arrays.asList("Favorites", renamed), songlists());
        menu(row(list, renamed), R.id.menu_delete);
        assertEquals(Arrays.asList("Favorites"), titles(list));
        assertEquals(Arrays.asList("Favorites"), songlists());
    }
}
