/*
 * Hosts five swipeable library tabs under a row of five tappable titles, with a bottom player bar
 * that shows the current track. initViews wires the titles, the Indicator and the ViewPager
 * together: tapping a title switches pages, and a page change recolors the titles. The player bar
 * is refreshed from PlayerClient in onStart. Between onStart and onStop the activity is registered
 * with PlayerEventDispatcher, so track and play-state changes update the bar. Play/pause and next
 * go to PlayerClient, while the back button and the player bar both open MainActivity and close
 * this screen.
 */
package com.torriro.eq.booster.offline.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torriro.eq.booster.offline.music.base.App;
import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.db.MusicStore;
import com.torriro.eq.booster.offline.music.fragment.AlbumFragment;
import com.torriro.eq.booster.offline.music.fragment.AllSongsFragment;
import com.torriro.eq.booster.offline.music.fragment.ArtistFragment;
import com.torriro.eq.booster.offline.music.fragment.BaseListFragment;
import com.torriro.eq.booster.offline.music.fragment.FolderFragment;
import com.torriro.eq.booster.offline.music.fragment.PlaylistFragment;
import com.torriro.eq.booster.offline.music.media.ImageLoader;
import com.torriro.eq.booster.offline.music.media.MainHandler;
import com.torriro.eq.booster.offline.music.player.BridgeService;
import com.torriro.eq.booster.offline.music.player.PlayerClient;
import com.torriro.eq.booster.offline.music.player.PlayerEventDispatcher;
import com.torriro.eq.booster.offline.music.view.Indicator;

public class LocalMusicActivity extends BaseActivity implements PlayerEventDispatcher.PlayerEventListener {
    private ViewPager viewPager;
    private Indicator indicator;
    private ImageView cover;
    private TextView title;
    private TextView subtitle;
    private ImageView playState;
    /**
     * Track shown in the player bar; read from PlayerClient in onStart and replaced by
     * onPlayingMusicChanged.
     */
    private Music currentMusic;

    /**
     * Tab fragments, filled lazily by MusicPagerAdapter.getItem so each position keeps returning
     * the same instance.
     */
    private BaseListFragment allSongsFragment;
    private BaseListFragment artistFragment;
    private BaseListFragment albumFragment;
    private BaseListFragment folderFragment;
    private BaseListFragment playlistFragment;

    /**
     * Title view ids in tab order; index i here is pager position i, and titleViews holds the
     * matching views.
     */
    private int[] titleIds = {R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4, R.id.title_5};
    private TextView[] titleViews = new TextView[5];

    @Override
    public void onButtonBack(View view) {
        // Opens MainActivity and then finishes this screen, the same as tapping the player bar.
        startActivity(new Intent(LocalMusicActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        initViews();
        // Runs on every create, passing MusicStore a song list with a fixed id and the localized
        // default name.
        MusicStore.getInstance().insertSonglist(App.getInstance(), "0x0x0x0x0x0x0x0x", getString(R.string.default_songlist));

        // Started with startService rather than bound, so the service's lifetime is not tied to a
        // binding from this activity.
        startService(new Intent(this, BridgeService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes before registering, so the bar shows the player's state even if no event
        // arrives while the screen is visible.
        updatePlayerBar();
        PlayerEventDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the addListener in onStart, so player events only reach this activity while
        // it is visible.
        PlayerEventDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        if (indicator != null){
            // Releases the indicator and drops the pager adapter before the base class teardown.
            indicator.destroy();
        }
        if (viewPager != null){
            viewPager.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);

        for (int i = 0; i < titleIds.length; i++) {
            titleViews[i] = findViewById(titleIds[i]);
            // Copied into a final local so each click listener keeps its own index rather than the
            // loop counter.
            final int position = i;
            titleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });
        }

        // With five pages, a limit of 5 keeps every tab's fragment alive instead of destroying the
        // ones far from the current page.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
        // On selecting page i, title i is marked selected with color A3, and every other title is
        // unselected with color A2.
        indicator.setListener(new Indicator.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int i) {
                for (int j = 0 ; j < titleViews.length ; j++){
                    if(j == i){
                        titleViews[j].setSelected(true);
                        titleViews[j].setTextColor(getResources().getColor(R.color.A3));
                    }else{
                        titleViews[j].setTextColor(getResources().getColor(R.color.A2));
                        titleViews[j].setSelected(false);
                    }
                }
            }
        });

        // Colors the first title as active up front, matching pager position 0, which is shown at
        // start.
        titleViews[0].setTextColor(getResources().getColor(R.color.A3));
        cover = findViewById(R.id.cover);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        playState = findViewById(R.id.playState);

        playState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the player to toggle; the icon changes when onPlayStateChanged reports
                // the new state.
                PlayerClient.getInstance().togglePlayPause();
            }
        });
    }

    public void onPlayerBar(View view) {
        startActivity(new Intent(LocalMusicActivity.this, MainActivity.class));
        finish();
    }

    public void onPlayNext(View view) {
        PlayerClient.getInstance().playNext();
    }

    @Override
    public void onPlayProgressChanged(int progress, int duration) {

    }

    @Override
    public void onPlayStateChanged(String state) {
        final String playingState = state;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any state other than "_music_playing_" shows the not-playing icon.
                    if (playingState.equals("_music_playing_")) {
                        if (playState != null) playState.setSelected(true);
                    } else {
                        if (playState != null) playState.setSelected(false);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAudioSessionIdChanged(int id) {

    }

    @Override
    public void onPlayingMusicChanged(final Music music) {
        // Posts the update through MainHandler instead of touching views inside the listener
        // callback; currentMusic is written only inside the posted Runnable.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    currentMusic = music;
                    updateMusicInfo();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updatePlayerBar() {
        // Pulls the current track and play state directly from PlayerClient instead of waiting for
        // an event.
        currentMusic = PlayerClient.getInstance().getCurrentMusic();
        updateMusicInfo();
        if (PlayerClient.getInstance().getPlayState().equals("_music_playing_")) {
            playState.setSelected(true);
        } else {
            playState.setSelected(false);
        }
    }

    private void updateMusicInfo() throws NullPointerException {
        // With no current track, the bar keeps its previous text and cover.
        if (currentMusic != null) {
            title.setText(currentMusic.title);
            subtitle.setText(currentMusic.author);
            // Loads the track's picture into the cover, with bottom_cover passed as the fallback
            // image.
            ImageLoader.loadImage(cover.getContext(), cover, currentMusic.pic, R.mipmap.bottom_cover);
        }
    }

    /**
     * getItem(i) returns the tab fragment for positions 0 to 4 and null for anything else.
     */
    class MusicPagerAdapter extends FragmentPagerAdapter {
        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    // Creates each tab's fragment on first request and keeps it in the activity
                    // field, so later calls for the same position return that instance.
                    allSongsFragment = allSongsFragment == null ? new AllSongsFragment() : allSongsFragment;
                    return allSongsFragment;
                case 1:
                    artistFragment = artistFragment == null ? new ArtistFragment() : artistFragment;
                    return artistFragment;
                case 2:
                    albumFragment = albumFragment == null ? new AlbumFragment() : albumFragment;
                    return albumFragment;
                case 3:
                    folderFragment = folderFragment == null ? new FolderFragment() : folderFragment;
                    return folderFragment;
                case 4:
                    playlistFragment = playlistFragment == null ? new PlaylistFragment() : playlistFragment;
                    return playlistFragment;
            }
            return null;
        }

        /**
         * Must stay equal to titleIds.length and to the cases handled in getItem(i).
         */
        @Override
        public int getCount() {
            return 5;
        }
    }
}
