/*
 * Shows every song on the device and lets a tap play the whole list from that song. A per-song
 * menu offers play, queue, song-list, share and delete actions. loadData queries the songs on an
 * IO thread, and showSongs, on the main thread, keeps them in songs and builds or refreshes the
 * adapter. The floating button reuses songs to start shuffled playback, so it does nothing until a
 * load has delivered a non-empty list. onDestroyView releases the adapter, and the base class
 * cancels any pending load.
 */
package com.torriro.eq.booster.offline.music.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnMusicItemListener;
import com.torriro.eq.booster.offline.music.adapter.SongAdapter;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.dialog.InputDialog;
import com.torriro.eq.booster.offline.music.dialog.ResultListener;
import com.torriro.eq.booster.offline.music.dialog.SonglistSelectDialog;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;
import com.torriro.eq.booster.offline.music.media.MusicUtils;
import com.torriro.eq.booster.offline.music.media.Preferences;
import com.torriro.eq.booster.offline.music.media.actions.MusicMenu;
import com.torriro.eq.booster.offline.music.media.media.MediaScanner;
import com.torriro.eq.booster.offline.music.media.sync.ListenerHub;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public final class AllSongsFragment extends BaseListFragment {

    private BaseListAdapter adapter = null;
    private ArrayList<Music> songs = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("qwe","enter==");
        // Unlike the other tabs, this one keeps the floating button visible and gives it the
        // shuffle icon.
        floatButton.setImageResource(R.mipmap.ic_random_float);
        loadData();

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (songs == null) {
                        return;
                    }

                    // This guard matters because Random.nextInt throws IllegalArgumentException
                    // for a bound of zero.
                    if (songs.size() <= 0) {
                        return;
                    }

                    // The playlist is set before the mode and the start index. The index comes
                    // from nextInt(songs.size()), so with 5 songs it is one of 0 to 4. The same
                    // mode value is also written to Preferences under the _music_mode_ key.
                    PlayerClient.getInstance().setPlaylist(songs);
                    PlayerClient.getInstance().setPlayMode("_music_mode_random_");
                    PlayerClient.getInstance().playIndex(new Random().nextInt(songs.size()));
                    Preferences.put(getContext(), "_music_mode_", "_music_mode_random_");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Same teardown order as the other tabs: detach, release, forget the adapter, then let
        // super dispose the load.
        if(recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        if (adapter != null) {
            adapter.release();
        }
        adapter = null;

        super.onDestroyView();
    }

    @Override
    void loadData() {
        // The string is only a seed. The mapper queries all songs via MediaLibrary on the IO
        // scheduler, and the result arrives on the main thread.
        disposable = Observable.just("local_all")
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String s) throws Exception {
                        return MediaLibrary.queryMusic(App.getInstance());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Music>>() {
                    @Override
                    public void accept(ArrayList<Music> list) throws Exception {
                        // setLoading and showSongs touch views, so a NullPointerException is
                        // printed here rather than sent to the error consumer.
                        try {
                            setLoading(false);

                            showSongs(list);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query just hides the overlay; songs keeps whatever it held
                        // before.
                        setLoading(false);
                    }
                });
    }

    private void showSongs(final ArrayList<Music> list) throws NullPointerException {
        // Stored on every load, even when the adapter is only refreshed, so the floating button
        // shuffles the latest list.
        this.songs = list;
        if(adapter == null) {
            adapter = new SongAdapter(list);
            adapter.setOnItemClickListener(new OnMusicItemListener<Music>() {
                @Override
                public void onItemClick(Music music, int position) {
                    // Replaces the player's queue with the whole list and starts at the tapped
                    // row, so the rest of the list follows in the queue.
                    PlayerClient.getInstance().setPlaylist(list);
                    PlayerClient.getInstance().playIndex(position);
                }

                @Override
                public void onItemMenuClick(final Music music, final int position, View view) {
                    // The menu is anchored to the tapped row's view; each listener method below
                    // handles one menu entry.
                    new MusicMenu().create(view.getContext())
                            .setListener(new MusicMenu.MusicMenuListener() {
                                @Override
                                public void onPlay() {
                                    PlayerClient.getInstance().setPlaylist(list);
                                    PlayerClient.getInstance().playIndex(position);
                                }

                                @Override
                                public void onPlayNext() {
                                    // Only this song is passed, unlike onPlay, which replaces the
                                    // queue with the list.
                                    PlayerClient.getInstance().insertNext(music);
                                }

                                @Override
                                public void onAddToPlaylist() {
                                    PlayerClient.getInstance().appendMusic(music);
                                }

                                @Override
                                public void onAddToSonglist() {
                                    // In the song-list picker, onResult adds the song to an
                                    // existing list, while onConfirm opens a name prompt for a new
                                    // one.
                                    new SonglistSelectDialog(getContext())
                                            .setListener(new ResultListener<Songlist>() {
                                                @Override
                                                public void onResult(Songlist songlist) {
                                                    MusicStore.getInstance().addSongToSonglist(App.getInstance(), songlist.id, music);

                                                    // Registered listeners are notified only after the
                                                    // store write.
                                                    ListenerHub.getInstance().notifyListeners();
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    new InputDialog(getContext())
                                                            .setListener(new ResultListener<String>() {
                                                                @Override
                                                                public void onResult(String s) {
                                                                    // Null and empty names are both rejected with the
                                                                    // same toast; a name of only spaces has length above
                                                                    // zero and is accepted.
                                                                    if (s == null) {
                                                                        showToast(R.string.playlist_not_null);
                                                                        return;
                                                                    }

                                                                    if (s.length() == 0) {
                                                                        showToast(R.string.playlist_not_null);
                                                                        return;
                                                                    }

                                                                    // Creates the playlist under a freshly generated id
                                                                    // and adds the song to it.
                                                                    String id = MusicUtils.generateId();
                                                                    MusicStore.getInstance().insertSonglist(App.getInstance(), id, s);
                                                                    MusicStore.getInstance().addSongToSonglist(App.getInstance(), id, music);
                                                                    ListenerHub.getInstance().notifyListeners();
                                                                }

                                                                // The name prompt's confirm callback does nothing;
                                                                // only onResult creates the list.
                                                                @Override
                                                                public void onConfirm() {
                                                                }
                                                            })
                                                            .show();
                                                }
                                            })
                                            .show();
                                }

                                @Override
                                public void onShare() {
                                    MusicUtils.shareMusic(App.getInstance(), music);
                                }

                                @Override
                                public void onDelete() {
                                    try {
                                        // The file is deleted first, then removed from the list
                                        // and adapter, then its path is rescanned; a file that
                                        // stays, or an exception, stops the remaining steps.
                                        File file = new File(music.url);
                                        if (!file.delete()) {
                                            return;
                                        }

                                        // Music does not override equals, so remove drops this
                                        // exact instance. The row is then removed at the position
                                        // captured when the menu opened.
                                        list.remove(music);
                                        adapter.notifyItemRemoved(position);

                                        // Only the single deleted path is rescanned.
                                        MediaScanner.getInstance()
                                                .scanFiles(App.getInstance(), new String[]{music.url}, null, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show(view);
                }
            });

            // First result only: the layout manager and adapter are attached once per view.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            // Later loads keep the existing adapter and listeners and just hand it the new list.
            adapter.setData(list);
        }

    }
}
