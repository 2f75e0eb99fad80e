/*
 * Shows the songs of one album. onCreate inflates the layout and binds the views, then hands the
 * launching intent to onNewIntent. onNewIntent reads the "id", "title" and "pic" extras, loads the
 * cover, sets the title and calls getData. getData queries MediaLibrary on an io thread, then on
 * the main thread clears the loading state and passes the list to setData. A failed query only
 * clears the loading state.
 */
package com.torriro.eq.booster.offline.music;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.base.BaseContentsActivity;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.media.ImageLoader;
import com.torriro.eq.booster.offline.music.media.MediaLibrary;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AlbumContentsActivity extends BaseContentsActivity {

    private ImageView coverView;
    protected TextView pageTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_album);
        initViews();
        parseIntent();
    }

    @Override
    protected void onDestroy() {
        // The RecyclerView drops the adapter before release runs, so it no longer points at a
        // released adapter; the field is then nulled.
        if(recyclerView!=null){
            recyclerView.setAdapter(null);
        }
        if(adapter!=null){
            adapter.release();
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    protected void initViews(){
        pageTitle = findViewById(R.id.pageTitle);
        recyclerView = findViewById(R.id.recyclerView);
        loadingLayout = findViewById(R.id.loadingLayout);
        coverView = findViewById(R.id.cover);
    }

    @Override
    protected void parseIntent(){
        Intent intent = getIntent();
        // Without an intent there is no album id to query, so the screen closes without loading
        // anything.
        if(intent==null){
            finish();
        }else {
            // Because the first intent also goes through onNewIntent, first launch and later
            // intents share one loading path.
            onNewIntent(intent);
        }
    }

    @Override
    protected void getData(String albumId) {
        // The handle for this query replaces whatever disposable held before. The map step runs on
        // Schedulers.io and both consumers run on the main thread.
        disposable = Observable.just(albumId)
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String id) throws Exception {
                        return MediaLibrary.queryMusicByAlbum(App.getInstance(), id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Music>>() {
                    @Override
                    public void accept(ArrayList<Music> list) throws Exception {
                        // A NullPointerException from hiding the loading view or from setData is
                        // printed and swallowed here.
                        try {
                            updateLoadingState(false);

                            setData(list);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the query fails, the loading view is still hidden but no list is set.
                        updateLoadingState(false);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The album's id, which queryMusicByAlbum matches against the songs' ALBUM_ID.
        String albumId = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        String coverUrl = intent.getStringExtra("pic");

        // The "pic" URL is null when the extra is absent; R.mipmap.ic_cover_music goes along as
        // the fallback image argument.
        ImageLoader.loadImage(this, coverView, coverUrl, R.mipmap.ic_cover_music);

        // A missing "title" extra keeps the title text from the layout.
        if(title!=null){
            pageTitle.setText(title);
        }

        getData(albumId);
    }
}
