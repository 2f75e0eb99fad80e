/*
 * Dialog that lists stored songlists so the current track can be added to one, and that offers a
 * button to create a new songlist through an InputDialog. initView reads the current track from
 * PlayerClient, wires the buttons and starts loadSonglists. That method reads songlists from
 * MusicStore on an io thread and hands them to showSonglists on the main thread. Each change to
 * the stored songlists is followed by ListenerHub.notifyListeners so that registered screens can
 * reload. The load subscription is kept in disposable and disposed in dismiss.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnMusicItemListener;
import com.torriro.eq.booster.offline.music.adapter.SonglistAdapter;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.media.MusicUtils;
import com.torriro.eq.booster.offline.music.media.actions.SonglistMenu;
import com.torriro.eq.booster.offline.music.media.sync.ListenerHub;
import com.torriro.eq.booster.offline.music.player.PlayerClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class CreateFolder extends BaseCenterDialog {
    private RecyclerView recyclerView;
    /**
     * The track is captured once in initView; an item click adds this object to the chosen
     * songlist.
     */
    private Music music = null;
    private BaseListAdapter adapter = null;
    /**
     * Holds the running songlist load so that dismiss can stop it before its result reaches the
     * views.
     */
    private Disposable disposable = null;

    public CreateFolder(Context context) {
        super(context);
    }

    @Override
    void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Read once when the views are built; a null track skips the saved-state check below.
        music = PlayerClient.getInstance().getCurrentMusic();
        if (music != null) {
            isMusicSaved();
        }
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The InputDialog outlives this dialog: this one is dismissed right after showing
                // it, and the new songlist is stored from the InputDialog's result callback.
                new InputDialog(getContext()).setListener(new ResultListener<String>() {
                    @Override
                    public void onResult(String s) {
                        // A null name and an empty name both show the same toast and store
                        // nothing.
                        if (s == null) {
                            Toast.makeText(getContext(), R.string.playlist_not_null, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (s.length() == 0) {
                            Toast.makeText(getContext(), R.string.playlist_not_null, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A fresh id from MusicUtils.generateId keys the new songlist; ListenerHub
                        // then tells registered screens to reload.
                        MusicStore.getInstance().insertSonglist(App.getInstance(), MusicUtils.generateId(), s);
                        ListenerHub.getInstance().notifyListeners();
                    }

                    @Override
                    public void onConfirm() {

                    }
                }).show();
                dismiss();
            }
        });
        loadSonglists();
    }

    @Override
    public void dismiss() {
        // Only a live subscription is disposed, so a pending load does not deliver to
        // showSonglists after the dialog closes.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }

    /**
     * Returns whether the current track is in the songlist with the fixed id passed to
     * MusicStore.containsSong; music must be non-null here.
     */
    private boolean isMusicSaved() {
        if (MusicStore.getInstance().containsSong(App.getInstance(), "0x0x0x0x0x0x0x0x", music.id)) {
            return true;
        }
        return false;
    }

    void loadSonglists() {
        // The string passed to just only triggers map. The query runs on an io thread, and the
        // list is delivered on the main thread because showSonglists touches views.
        disposable = Observable.just("songlist").map(new Function<String, ArrayList<Songlist>>() {
            @Override
            public ArrayList<Songlist> apply(String s) throws Exception {
                return MusicStore.getInstance().getSonglists(App.getInstance());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Songlist>>() {
            @Override
            public void accept(ArrayList<Songlist> songlists) throws Exception {
                try {
                    // A NullPointerException raised while showing the list is caught here and
                    // printed; the error consumer below takes no action.
                    showSonglists(songlists);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void showSonglists(final ArrayList<Songlist> songlists) throws NullPointerException {
        // The first load builds the adapter and its handlers. Later loads only hand the new list
        // to setData.
        if (adapter == null) {
            adapter = new SonglistAdapter(songlists);
            adapter.setOnItemClickListener(new OnMusicItemListener<Songlist>() {
                @Override
                public void onItemClick(Songlist songlist, int position) {
                    // Adds the track captured in initView, then notifies listeners and closes this
                    // dialog.
                    MusicStore.getInstance().addSongToSonglist(App.getInstance(), songlist.id, music);
                    ListenerHub.getInstance().notifyListeners();
                    dismiss();
                }

                @Override
                public void onItemMenuClick(final Songlist songlist, final int position, View v) {
                    // The popup is anchored on the tapped item's menu view and calls back for
                    // rename or delete.
                    new SonglistMenu().create(v.getContext()).setListener(new SonglistMenu.SonglistMenuListener() {
                        @Override
                        public void onRename() {
                            new RenameDialog(getContext()).setListener(new ResultListener<String>() {
                                @Override
                                public void onResult(String s) {
                                    // A null or empty name leaves the songlist unchanged.
                                    if (s == null) {
                                        return;
                                    }
                                    if (s.length() == 0) {
                                        return;
                                    }
                                    // Storage is renamed first, then the in-memory item and its
                                    // row, so the shown list matches without a reload.
                                    MusicStore.getInstance().renameSonglist(App.getInstance(), songlist.id, s);
                                    songlist.title = s;
                                    adapter.notifyItemChanged(position);
                                }

                                @Override
                                public void onConfirm() {

                                }
                            }).show();
                        }

                        @Override
                        public void onDelete() {
                            try {
                                MusicStore.getInstance().deleteSonglist(App.getInstance(), songlist.id);
                                // Removes the item from the list captured when the adapter was
                                // built and tells the adapter that row is gone; if the delete
                                // throws, the exception is printed and the list is not touched.
                                songlists.remove(songlist);
                                adapter.notifyItemRemoved(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(v);
                }
            });
            LinearLayoutManager lm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(songlists);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_createfolder;
    }
}
