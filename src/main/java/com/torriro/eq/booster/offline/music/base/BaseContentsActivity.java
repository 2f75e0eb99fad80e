/*
 * Base for screens that list songs. Subclasses read their intent in parseIntent, load songs in
 * getData and hand them to setData. The first setData builds a SongAdapter and attaches a listener
 * that either plays from the tapped row or opens a MusicMenu to play, queue, add to a songlist,
 * share or delete; later calls only swap the data. Subclasses may store a subscription in
 * disposable, which onDestroy disposes, and updateLoadingState toggles loadingLayout if a subclass
 * has assigned it.
 */
package com.torriro.eq.booster.offline.music.base;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnMusicItemListener;
import com.torriro.eq.booster.offline.music.adapter.SongAdapter;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.dialog.InputDialog;
import com.torriro.eq.booster.offline.music.dialog.ResultListener;
import com.torriro.eq.booster.offline.music.dialog.SonglistSelectDialog;
import com.torriro.eq.booster.offline.music.media.MusicUtils;
import com.torriro.eq.booster.offline.music.media.actions.MusicMenu;
import com.torriro.eq.booster.offline.music.media.media.MediaScanner;
import com.torriro.eq.booster.offline.music.media.sync.ListenerHub;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseContentsActivity extends BaseActivity {
    protected RecyclerView recyclerView;
    protected FrameLayout loadingLayout;

    /**
     * Stays null until the first setData. That first call also sets recyclerView's layout manager
     * and adapter, so recyclerView must already be assigned by then.
     */
    protected BaseListAdapter adapter = null;
    protected Disposable disposable = null;

    protected abstract void parseIntent();

    protected abstract void getData(String id);

    @Override
    protected void onDestroy() {
        dispose();
        super.onDestroy();
    }

    protected void updateLoadingState(boolean isLoading) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only a live subscription is disposed and cleared; one that is already disposed stays in the
     * field.
     */
    protected void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    protected void setData(final ArrayList<Music> songs) {
        if (adapter == null) {
            adapter = new SongAdapter(songs);
            adapter.setOnItemClickListener(new OnMusicItemListener<Music>() {
                @Override
                public void onItemClick(Music item, int position) {
                    // A tap sets the whole songs list as the playlist and starts at the tapped
                    // index; for example, the third row plays index 2.
                    PlayerClient.getInstance().setPlaylist(songs);
                    PlayerClient.getInstance().playIndex(position);
                }

                @Override
                public void onItemMenuClick(final Music music, final int position, View anchor) {
                    final MusicMenu musicMenu = new MusicMenu();
                    musicMenu.create(anchor.getContext()).setListener(new MusicMenu.MusicMenuListener() {
                        @Override
                        public void onPlay() {
                            PlayerClient.getInstance().setPlaylist(songs);
                            PlayerClient.getInstance().playIndex(position);
                        }

                        @Override
                        public void onPlayNext() {
                            PlayerClient.getInstance().insertNext(music);
                        }

                        @Override
                        public void onAddToPlaylist() {
                            PlayerClient.getInstance().appendMusic(music);
                        }

                        @Override
                        public void onAddToSonglist() {
                            // Picking an existing songlist adds the song to it. onConfirm instead
                            // opens an InputDialog that creates a new list containing the song.
                            SonglistSelectDialog dialog = new SonglistSelectDialog(BaseContentsActivity.this);
                            dialog.setListener(new ResultListener<Songlist>() {
                                @Override
                                public void onResult(Songlist songlist) {
                                    // addSongToSonglist skips a song already in that list, and
                                    // notifyListeners runs only after the write has finished.
                                    MusicStore.getInstance().addSongToSonglist(App.getInstance(), songlist.id, music);
                                    ListenerHub.getInstance().notifyListeners();
                                }

                                @Override
                                public void onConfirm() {
                                    InputDialog inputDialog = new InputDialog(BaseContentsActivity.this);
                                    inputDialog.setListener(new ResultListener<String>() {
                                        @Override
                                        public void onResult(String name) {
                                            // Null and empty names are both rejected with the same
                                            // toast and nothing is stored. A name made only of
                                            // spaces still passes.
                                            if (name == null) {
                                                toast(R.string.playlist_not_null);
                                                return;
                                            } else if (name.length() == 0) {
                                                toast(R.string.playlist_not_null);
                                                return;
                                            }
                                            // The new songlist is stored with the song from this
                                            // menu in it.
                                            String id = MusicUtils.generateId();
                                            // insertSonglist uses insert or ignore, so if the id
                                            // already exists in SONGLIST, the stored title stays
                                            // unchanged.
                                            MusicStore.getInstance().insertSonglist(App.getInstance(), id, name);
                                            MusicStore.getInstance().addSongToSonglist(App.getInstance(), id, music);
                                            ListenerHub.getInstance().notifyListeners();
                                        }

                                        @Override
                                        public void onConfirm() {
                                        }
                                    }).show();
                                }
                            }).show();
                        }

                        @Override
                        public void onShare() {
                            MusicUtils.shareMusic(App.getInstance(), music);
                        }

                        @Override
                        public void onDelete() {
                            try {
                                // The row stays when the file could not be deleted.
                                if (!new File(music.url).delete()) {
                                    return;
                                }
                                songs.remove(music);
                                // position is the row's index when its menu was opened.
                                adapter.notifyItemRemoved(position);
                                // The deleted path is passed to MediaScanner after the row is
                                // removed. An exception anywhere in these steps is printed, and
                                // the menu does nothing more.
                                MediaScanner.getInstance().scanFiles(App.getInstance(), new String[]{music.url}, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(anchor);
                }
            });
            // Only this first call sets the layout manager and adapter; later calls go through
            // adapter.setData.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(songs);
        }
    }
}
