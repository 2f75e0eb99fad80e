/*
 * Shows the device's albums as a list and opens an album's contents screen on tap. onViewCreated
 * hides the floating button and starts loadData, which queries the albums on an IO thread and
 * hands them back on the main thread to showAlbums. showAlbums builds the adapter once and later
 * only swaps its data. onDestroyView detaches, releases and clears that adapter, so a recreated
 * view starts with a new one.
 */
package com.torriro.eq.booster.offline.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torriro.eq.booster.offline.music.AlbumContentsActivity;
import com.torriro.eq.booster.offline.music.adapter.AlbumAdapter;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnItemClickListener;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Album;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class AlbumFragment extends BaseListFragment {

    private BaseListAdapter adapter = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        floatButton.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before being released, and super runs last so the base class
        // also disposes a load still in flight.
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
        // The emitted string only triggers the chain; the mapper ignores it. The subscription is
        // kept in disposable so onDestroyView can cancel it.
        disposable = Observable.just("local_album")
                .map(new Function<String, ArrayList<Album>>() {
                    @Override
                    public ArrayList<Album> apply(String s) throws Exception {
                        return MediaLibrary.queryAlbums(App.getInstance());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Album>>() {
                    @Override
                    public void accept(ArrayList<Album> list) throws Exception {

                        // A NullPointerException from the view code is logged here instead of
                        // reaching RxJava.
                        try {
                            setLoading(false);

                            showAlbums(list);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On a failed query only the loading overlay is hidden; any list already shown
                    // stays as it was.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setLoading(false);
                    }
                });
    }

    private void showAlbums(ArrayList<Album> list) throws NullPointerException {
        if(adapter == null) {
            adapter = new AlbumAdapter(list);
            adapter.setOnItemClickListener(new OnItemClickListener<Album>() {
                @Override
                public void onItemClick(Album album, int position) {
                    // Passes the album's id, title and pic under those extra keys.
                    Intent intent = new Intent(getContext(), AlbumContentsActivity.class);
                    intent.putExtra("id", album.id);
                    intent.putExtra("title", album.title);
                    intent.putExtra("pic", album.pic);
                    startActivity(intent);
                }
            });

            // Layout manager and adapter are attached only on this first call.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }

    }
}
