/*
 * The same songlist picker as SonglistSelectDialog, but with its own layout and no create row. It
 * queries MusicStore on the io scheduler, shows the result on the main thread, and reports the
 * tapped Songlist to the inherited listener's onResult before closing. dismiss cancels a pending
 * load and releases the adapter.
 */
package com.torriro.eq.booster.offline.music.dialog;

import android.content.Context;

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

public class SonglistSelectDialog_add extends BaseCenterDialog {
    private RecyclerView songRecyclerView;
    /**
     * Kept so dismiss can stop an unfinished query before its result reaches the released view.
     */
    private Disposable loadDisposable = null;
    private BaseListAdapter adapter = null;

    public SonglistSelectDialog_add(Context context) {
        super(context);
    }

    @Override
    void initView() {
        // The view is found before loadSongLists runs, because results are shown in it.
        songRecyclerView = findViewById(R.id.recyclerView);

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
        // The single "songlist" value only triggers map. The query runs on io, and the list is
        // delivered on the main thread.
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
                        // A NullPointerException while showing the list is printed, and the list
                        // stays empty.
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
        // The first result builds the adapter, its listener and the layout manager; a later result
        // just swaps the data.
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
        return R.layout.songlist_select_dialog_add;
    }

}
