/*
 * Center dialog that loads the saved songlists from MusicStore off the main thread and shows them
 * in a list. Tapping one passes that Songlist to the inherited listener's onResult and closes the
 * dialog. initView starts the load, and its Disposable is kept so dismiss can cancel it. dismiss
 * also detaches and releases the adapter.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torriro.eq.booster.offline.music.R;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.HiddenFooterSonglistAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnItemClickListener;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Songlist;
import com.torriro.eq.booster.offline.music.db.MusicStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Dialog listing saved songlists to pick one. The create row reports onConfirm instead.
 */
public class SonglistSelectDialog extends BaseCenterDialog {
    private RecyclerView songRecyclerView;
    /**
     * Holds the running load so dismiss can dispose it; a result that arrives after that is never
     * delivered to showSongLists.
     */
    private Disposable loadDisposable = null;
    private BaseListAdapter adapter = null;

    public SonglistSelectDialog(Context context) {
        super(context);
    }

    @Override
    void initView() {
        songRecyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.layoutCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();
                dismiss();
            }

        });

        loadSongLists();
    }

    @Override
    public void dismiss() {
        if (loadDisposable != null) {
            if (!loadDisposable.isDisposed())
                loadDisposable.dispose();
            loadDisposable = null;
        }
        if (songRecyclerView != null)
            songRecyclerView.setAdapter(null);
        if (adapter != null)
            adapter.release();
        adapter = null;
        super.dismiss();
    }

    private void loadSongLists() {
        // Observable.just emits one value whose only role is to trigger map. The database query
        // runs on the io scheduler, and the result is delivered on the main thread, where views
        // may be touched.
        loadDisposable = Observable.just("songlist")
                .map(new Function<String, ArrayList<Songlist>>() {
                    @Override
                    public ArrayList<Songlist> apply(String s) throws Exception {
                        return MusicStore.getInstance().getSonglists(App.getInstance());
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Songlist>>() {
                    @Override
                    public void accept(ArrayList<Songlist> songlistItemList) throws Exception {
                        // A NullPointerException thrown while building the list is printed instead
                        // of crashing, and the list stays empty.
                        try {
                            showSongLists(songlistItemList);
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

    private void showSongLists(ArrayList<Songlist> songlistItemList) throws NullPointerException {
        // The adapter is built once, with its click listener and layout manager; later results
        // only replace its data.
        if (adapter == null) {
            adapter = new HiddenFooterSonglistAdapter(songlistItemList);
            adapter.setOnItemClickListener(new OnItemClickListener<Songlist>() {
                @Override
                public void onItemClick(Songlist item, int position) {
                    // The listener is optional, but dismiss runs either way, so a tap always
                    // closes the dialog.
                    if (listener != null)
                        listener.onResult(item);
                    dismiss();
                }

            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            songRecyclerView.setLayoutManager(layoutManager);
            songRecyclerView.setAdapter(adapter);
        } else {
            adapter.setData(songlistItemList);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.songlist_select_dialog;
    }

}
