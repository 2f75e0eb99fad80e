/*
 * Lists the songs whose files sit directly in a folder with a given name, taken from the "title"
 * intent extra. onCreate binds the views and then routes the launching intent through onNewIntent,
 * so the first launch and any re-delivered intent follow one path: set the page title, then call
 * getData. getData filters the whole music library on an io thread and hands the result to setData
 * on the main thread. The loading state is cleared on success and on error alike. onDestroy
 * detaches and releases the adapter before the base class is destroyed.
 */
package com.torriro.eq.booster.offline.music;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.base.BaseContentsActivity;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class FolderContentActivity extends BaseContentsActivity {

    protected TextView pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        initViews();
        parseIntent();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter from the RecyclerView before releasing it, so the list no longer
        // refers to it once release() runs.
        if (recyclerView != null){
            recyclerView.setAdapter(null);
        }
        if (adapter != null){
            adapter.release();
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        pageTitle =findViewById(R.id.pageTitle);
        recyclerView = findViewById(R.id.recyclerView);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    @Override
    protected void parseIntent() {
        Intent intent = getIntent();
        // A missing intent leaves nothing to show, so the activity closes instead of loading.
        if (intent == null) {
            finish();
            return;
        }
        onNewIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String title = intent.getStringExtra("title");
        if (title != null) {
            pageTitle.setText(title);
        }
        // Runs even when the extra is absent; a null name then equals no folder name and yields an
        // empty list.
        getData(title);
    }

    @Override
    protected void getData(final String name) {
        disposable = Observable.just(name)
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String folderName) throws Exception {
                        // Queries the full library and filters it in memory; this runs on the io
                        // scheduler chosen below, off the main thread.
                        ArrayList<Music> musicList = MediaLibrary.queryMusic(App.getInstance());
                        ArrayList<Music> musicListInFolder = new ArrayList<>();
                        for (Music music : musicList) {
                            try {
                                File folder = new File(music.url).getParentFile();
                                // Compares only the parent directory's own name, not its full
                                // path: with name "Music", both /a/Music/x.mp3 and /b/Music/y.mp3
                                // are kept.
                                if (folder.getName().equals(folderName)) {
                                    musicListInFolder.add(music);
                                }
                            } catch (Exception e) {
                                // A track whose path throws here, for example a null url or a path
                                // with no parent, is logged and skipped rather than failing the
                                // whole list.
                                e.printStackTrace();
                            }
                        }
                        return musicListInFolder;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Music>>() {
                    @Override
                    public void accept(ArrayList<Music> musicList) throws Exception
                    {
                        try {
                            // Clears the loading state before filling the list; a
                            // NullPointerException from either call is logged here and does not
                            // reach the error consumer.
                            updateLoadingState(false);
                            setData(musicList);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed query the loading state is still cleared, and no data is
                        // set.
                        updateLoadingState(false);
                    }
                });
    }
}
