/*
 * Lists the device's artists and opens an artist's contents screen when one is tapped. The view
 * setup hides the floating button and calls loadData, which runs the artist query off the main
 * thread and passes the result to showArtists on the main thread. The first result creates and
 * attaches the adapter; later results only replace its data, until onDestroyView detaches,
 * releases and forgets it.
 */
package com.torriro.eq.booster.offline.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torriro.eq.booster.offline.music.ArtistContentsActivity;
import com.torriro.eq.booster.offline.music.adapter.ArtistAdapter;
import com.torriro.eq.booster.offline.music.adapter.BaseListAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnItemClickListener;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Artist;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class ArtistFragment extends BaseListFragment {

    private BaseListAdapter adapter = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        floatButton.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached, then released, and only then does the base class cancel any
        // pending query, so a late result does not reach a destroyed view.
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
        // The string is just a seed for map; MediaLibrary.queryArtists does the work on the IO
        // scheduler.
        disposable = Observable.just("local_artist")
                .map(new Function<String, ArrayList<Artist>>() {
                    @Override
                    public ArrayList<Artist> apply(String s) throws Exception {
                        return MediaLibrary.queryArtists(App.getInstance());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Artist>>() {
                    @Override
                    public void accept(ArrayList<Artist> list) throws Exception {
                        // showArtists touches views; a NullPointerException there is printed
                        // rather than sent to the error consumer.
                        try {
                            setLoading(false);

                            showArtists(list);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors only end the spinner; nothing else is shown.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setLoading(false);
                    }
                });
    }

    private void showArtists(ArrayList<Artist> list) throws NullPointerException {
        // adapter is null on the first result after each view creation, since onDestroyView resets
        // it.
        if(adapter == null) {
            adapter = new ArtistAdapter(list);
            adapter.setOnItemClickListener(new OnItemClickListener<Artist>() {
                @Override
                public void onItemClick(Artist artist, int position) {
                    // Only the id and title travel in the intent; unlike albums, no pic is sent.
                    Intent intent = new Intent(getContext(), ArtistContentsActivity.class);
                    intent.putExtra("id", artist.id);
                    intent.putExtra("title", artist.title);
                    startActivity(intent);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }

    }
}
