/*
 * Shows the songs of one artist. onCreate inflates the layout and binds the views, then passes the
 * launching intent to onNewIntent. onNewIntent reads the "id" and "title" extras, sets the title
 * and starts getData. getData runs MediaLibrary.queryMusicByArtist on an io thread and delivers
 * the list on the main thread, where the loading state is cleared and setData receives it. On
 * error, only the loading state is cleared.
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

import java.util.ArrayList;

public class ArtistContentsActivity extends BaseContentsActivity {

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
        // The adapter is detached from the RecyclerView before it is released, then the field is
        // nulled.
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
    }

    @Override
    protected void parseIntent(){
        Intent intent = getIntent();

        // With no intent there is no artist id, so the activity finishes instead of querying.
        if(intent==null){
            finish();
        }else {
            // Later intents use the same onNewIntent path, so a new artist id simply reloads the
            // list.
            onNewIntent(intent);
        }
    }

    @Override
    protected void getData(String artistId) {
        // Each call stores its subscription in disposable, replacing the earlier handle. Work
        // before observeOn runs on the io scheduler, and the consumers run on the main thread.
        disposable = Observable.just(artistId)
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String id) throws Exception {
                        return MediaLibrary.queryMusicByArtist(App.getInstance(), id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Music>>() {
                    @Override
                    public void accept(ArrayList<Music> list) throws Exception {
                        // A NullPointerException from these UI updates is printed and kept from
                        // propagating.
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
                        // A failed query hides the loading view and leaves the list unset.
                        updateLoadingState(false);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The artist's id, which queryMusicByArtist matches against the songs' ARTIST_ID.
        String artistId = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");

        // Without a "title" extra the layout's title text stays.
        if(title!=null){
            pageTitle.setText(title);
        }

        getData(artistId);
    }
}
