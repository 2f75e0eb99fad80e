/*
 * Groups the device's songs by the name of each file's parent folder and lists those folders;
 * tapping one opens the folder contents screen with that name. loadData queries all songs and
 * builds the name-to-songs map on an IO thread. showFolders then runs on the main thread and
 * either creates the adapter or hands it the new map. An empty or missing song list makes the
 * mapper return null, which RxJava 2 turns into an error, so only the loading overlay is hidden.
 */
package com.torriro.eq.booster.offline.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torriro.eq.booster.offline.music.FolderContentActivity;
import com.torriro.eq.booster.offline.music.adapter.FolderAdapter;
import com.torriro.eq.booster.offline.music.adapter.OnItemClickListener;
import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FolderFragment extends BaseListFragment {

    private FolderAdapter adapter = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        floatButton.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Teardown order matches the other tabs: detach, release, forget the adapter, then super
        // cancels the load.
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

        disposable = Observable.just("local_folder")
                .map(new Function<String, Map<String, ArrayList<Music>>>() {
                    @Override
                    public Map<String, ArrayList<Music>> apply(String s) throws Exception {
                        ArrayList<Music> songs = MediaLibrary.queryMusic(App.getInstance());
                        // Returning null here does not reach showFolders; RxJava 2 reports a null
                        // from map as a NullPointerException to the error consumer.
                        if(songs == null) {
                            return null;
                        }

                        if(songs.size() == 0) {
                            return null;
                        }

                        // Group the songs by the name of their parent folder
                        Map<String, ArrayList<Music>> result = new HashMap<>();
                        // Only the folder's name is the key, not its full path: /a/Music/x.mp3 and
                        // /b/Music/y.mp3 both land in the Music group. A url with no parent gives
                        // a null dir, and the resulting exception ends the stream in the error
                        // consumer. HashMap keeps no folder order.
                        for(Music music : songs) {
                            File dir = new File(music.url).getParentFile();
                            String title = dir.getName();

                            if(result.containsKey(title)) {
                                ArrayList<Music> list = result.get(title);
                                list.add(music);
                            } else {
                                ArrayList<Music> list = new ArrayList<>();
                                list.add(music);
                                result.put(title, list);
                            }
                        }

                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, ArrayList<Music>>>() {
                    @Override
                    public void accept(Map<String, ArrayList<Music>> folders) throws Exception {

                        // A NullPointerException from the view updates is printed rather than
                        // turned into a stream error.
                        try {
                            setLoading(false);
                            showFolders(folders);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, including the empty-library case above, only hide the overlay.
                        setLoading(false);
                    }
                });
    }

    private void showFolders(Map<String, ArrayList<Music>> folders) throws NullPointerException {
        // The adapter is made once per view; onDestroyView resets it to null, so a recreated view
        // builds a new one.
        if(adapter == null) {
            adapter = new FolderAdapter(folders);
            adapter.setOnItemClickListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(String folderName, int position) {
                    // Only the folder name is sent, under the title key; no path goes with it.
                    Intent intent = new Intent(getContext(), FolderContentActivity.class);
                    intent.putExtra("title", folderName);
                    startActivity(intent);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            // Later loads replace the whole map in the existing adapter.
            adapter.setData(folders);
        }
    }
}
