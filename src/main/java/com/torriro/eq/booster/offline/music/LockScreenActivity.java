/*
 * Shows a full-screen player with the current track's title, artist, cover and blurred artwork, a
 * seekable progress bar and a media-volume slider. onCreate reads the music stream's maximum
 * volume before initViews, which needs it to place the volume slider. From onStart to onStop the
 * activity is registered for time-tick broadcasts and for PlayerEventDispatcher events. Those
 * events are posted through MainHandler to update progress, play state and track info. A rightward
 * drag on the window's decor view slides and fades the screen, and closes it once the drag passes
 * half the screen width.
 */
package com.torriro.eq.booster.offline.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torriro.eq.booster.offline.music.base.BaseActivity;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.media.DensityUtils;
import com.torriro.eq.booster.offline.music.media.ImageLoader;
import com.torriro.eq.booster.offline.music.media.MainHandler;
import com.torriro.eq.booster.offline.music.media.MusicUtils;
import com.torriro.eq.booster.offline.music.player.PlayerClient;
import com.torriro.eq.booster.offline.music.player.PlayerEventDispatcher;

import java.text.SimpleDateFormat;

public class LockScreenActivity extends BaseActivity implements View.OnTouchListener, PlayerEventDispatcher.PlayerEventListener {
    private ImageView background;
    private ImageView cover;
    private TextView title;
    private TextView subtitle;
    private TextView currentTime;
    private TextView duration;
    private ImageView blurBackground;
    private ImageView playState;

    private SeekBar progressSeekBar;
    private SeekBar volumeSeekBar;

    private AudioManager audioManager;
    private int maxVolume; // 媒体音量的最大值

    private SimpleDateFormat timeFormat = null;
    /**
     * X position of the last ACTION_DOWN on the decor view; drags are measured from here.
     */
    private float touchStartX = 0;
    // 滑动距离参数
    private int swipeThreshold = 0;

    /**
     * Set once a drag has passed the threshold, so the up/cancel handler leaves the view slid out
     * instead of snapping it back.
     */
    private boolean swipeDismissing = false;

    private Music currentMusic = null;


    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
            }
        }
    };

    public void onPrevious(View view) {
        PlayerClient.getInstance().playPrevious();
    }

    public void onNext(View view) {
        PlayerClient.getInstance().playNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        // Must be obtained before initViews, which reads the current volume from it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取媒体最大音量

        initViews();
        // Half of this width is the dismiss distance checked in onTouch; on a 1080px-wide screen,
        // for example, a drag of more than 540px closes the activity.
        swipeThreshold = DensityUtils.getScreenWidth(this);
        getWindow().getDecorView().setOnTouchListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK); //注册监听时间的广播
        // Registered in onStart and unregistered in onStop, so the register and unregister calls
        // stay paired across visibility changes.
        registerReceiver(timeTickReceiver, intentFilter);
        //更新播放状态图标
        updatePlayerBar();

        PlayerEventDispatcher.getInstance().addListener(this);
        // Without a current track the cover shows its placeholder.
        ImageLoader.loadImage(this, cover, currentMusic == null ? null : currentMusic.pic, R.mipmap.ic_cover_music);
        // Builds an android.resource URI for the bundled background drawable, so the blurred-image
        // loader can take it as a string.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.lock_screen_background);
        ImageLoader.loadBlurredImage(this, background, uri.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(timeTickReceiver);
        PlayerEventDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void initViews() {
        background = findViewById(R.id.background);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        blurBackground = findViewById(R.id.blurBackground);
        cover = findViewById(R.id.cover);
        progressSeekBar = findViewById(R.id.progress_seekbar);
        currentTime = findViewById(R.id.current_time);
        duration = findViewById(R.id.duration);
        volumeSeekBar = findViewById(R.id.volume_seekbar);

        // Maps the stream volume onto the slider's scale with integer division; for example,
        // volume 6 of 15 on a 0..100 bar gives 40.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(volume * volumeSeekBar.getMax() / maxVolume);
        // The listener is attached after the initial setProgress, so placing the slider does not
        // call setStreamVolume.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Called on every progress change; the reverse mapping also truncates, so 40 of 100
            // with a maximum of 15 gives volume 6.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 按滑动条的位置设定媒体音量大小
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * seekBar.getProgress() / seekBar.getMax(), 0);
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only while the play icon is selected, that is, while the last reported
                // state was playing; a drag while paused just moves the bar.
                if (playState != null && playState.isSelected()) {
                    PlayerClient.getInstance().seekTo(seekBar.getProgress());
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        playState = findViewById(R.id.playState);

        playState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerClient.getInstance().togglePlayPause();
            }
        });
    }

    private void updatePlayerBar() {
        currentMusic = PlayerClient.getInstance().getCurrentMusic();
        updateMusicInfo();
        if (PlayerClient.getInstance().getPlayState().equals("_music_playing_")) {
            playState.setSelected(true);
        } else {
            playState.setSelected(false);
        }
    }

    private void updateMusicInfo() throws NullPointerException {
        if (currentMusic != null) {
            title.setText(currentMusic.title);
            subtitle.setText(currentMusic.author);
            // Both images use the track's pic: blurred for the backdrop, and sharp for the cover
            // with ic_cover_music as the fallback.
            ImageLoader.loadBlurredImage(blurBackground.getContext(), blurBackground, currentMusic.pic);
            ImageLoader.loadImage(LockScreenActivity.this,cover,currentMusic.pic,R.mipmap.ic_cover_music);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // 获取手指距离左侧的位置
                float moveX = event.getX();

                // Only rightward drags move the view; a leftward move leaves the translation as it
                // was last set.
                if (moveX > touchStartX){
                    float translateX = moveX - touchStartX;
                    v.setTranslationX(translateX);
                    // Fades by 0.1 per 100px dragged, so a 300px drag gives alpha 0.7.
                    float alpha = 1.0f - translateX / 1000;
                    v.setAlpha(alpha);
                    // 如果手指距离左侧的位置超过了屏幕宽度的一半，则关闭Activity
                    if (translateX > swipeThreshold / 2) {
                        swipeDismissing = true;
                        // Closes through the normal back path, then replaces the exit animation
                        // with a slide out to the right.
                        onBackPressed();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }else{
                        // Moving back under the threshold during the same drag clears the flag, so
                        // releasing snaps the view back.
                        swipeDismissing = false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An unfinished drag restores full opacity and position; a dismissing one is left
                // slid out while the activity closes.
                if (!swipeDismissing) {
                    v.setAlpha(1.0f);
                    v.setTranslationX(0);
                }

                break;
        }
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }

    @Override
    public void onAudioSessionIdChanged(int id) {

    }

    @Override
    public void onPlayProgressChanged(final int progress, final int duration) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (progressSeekBar != null) {
                    // The bar's max is reset to the duration on each update, so the bar position
                    // and the seekTo value use the same units as the player's reported progress.
                    progressSeekBar.setMax(duration);
                    progressSeekBar.setProgress(progress);
                }
                // Qualified with the outer class because the callback's duration parameter shadows
                // the TextView field.
                if (LockScreenActivity.this.duration != null) {
                    LockScreenActivity.this.duration.setText(MusicUtils.formatTime(duration));
                }
                if (currentTime != null) {
                    currentTime.setText(MusicUtils.formatTime(progress));
                }
            }
        });
    }

    @Override
    public void onPlayStateChanged(final String state) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any state other than "_music_playing_" shows the paused icon.
                if (state.equals("_music_playing_")) {

                    if (playState != null) playState.setSelected(true);
                } else {
                    if (playState != null) playState.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onPlayingMusicChanged(final Music music) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replaces the shown track and refreshes text and images; any exception from
                    // the refresh is logged instead of propagating out of the Runnable.
                    currentMusic = music;
                    updateMusicInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
