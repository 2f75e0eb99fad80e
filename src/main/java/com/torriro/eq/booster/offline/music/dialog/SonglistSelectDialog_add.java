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

import io.a.b.b_2;
import io.a.d.d;
import io.a.d.e;

import java.util.ArrayList;

/**
 * Songlist picker like SonglistSelectDialog but without a create row. The only outcome is a
 * selection or a plain dismiss.
 */
public class SonglistSelectDialog_add extends BaseCenterDialog {
    private RecyclerView songRecyclerView;
    private b_2 loadDisposable = null;
    private BaseListAdapter adapter = null;

    public SonglistSelectDialog_add(Context context) {
        super(context);
    }

    @Override
    void initView() {
        songRecyclerView = findViewById(R.id.recyclerView);

        loadSongLists();
    }

    @Override
    public void dismiss() {
        if (loadDisposable != null) {
            if (!loadDisposable.b())
                loadDisposable.a();
            // Nulled so repeated dismiss calls skip this block.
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
        loadDisposable = io.a.b_2.a("songlist")
                .a(new e<String, ArrayList<Songlist>>() {
                    @Override
                    public ArrayList<Songlist> a(String s) throws Exception {
                        // The seed string is unused. The result is whatever MusicStore returns at
                        // that moment.
                        return MusicStore.getInstance().getSonglists(App.getInstance());
                    }

                })
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d<ArrayList<Songlist>>() {
                    @Override
                    public void a(ArrayList<Songlist> songlistItemList) throws Exception {
                        // A NullPointerException from showSongLists is logged rather than passed
                        // on.
                        try {
                            showSongLists(songlistItemList);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                }, new d<Throwable>() {
                    // Failures are ignored, and the list stays empty.
                    @Override
                    public void a(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Builds the adapter once. Any later result reuses it through setData.
     */
    private void showSongLists(ArrayList<Songlist> songlistItemList) throws NullPointerException {
        if (adapter == null) {
            adapter = new HiddenFooterSonglistAdapter(songlistItemList);
            adapter.setOnItemClickListener(new OnItemClickListener<Songlist>() {
                @Override
                public void onItemClick(Songlist item, int position) {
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
