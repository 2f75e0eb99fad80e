package com.torriro.eq.booster.offline.music.player.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one song at a time on a single MediaPlayer, which is created once so the audio session id
 * stays the same for the effects bound to it. Playback fades in over the fade duration each time it
 * starts or resumes.
 */
public class PlaybackEngine {

    private static final long FADE_STEP = 100;

    /**
     * Kept for the whole process, so a duration set before the engine exists still applies.
     */
    private static long fadeDuration = 0;

    public static void setFadeDuration(long durationMs) {
        fadeDuration = durationMs;
    }

    private MediaPlayer mediaPlayer = new MediaPlayer();

    private PlaybackListener listener;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * start, seekTo only work once the song is prepared, and stop leaves it unprepared again.
     */
    private boolean prepared = false;

    private float volume = 1f;

    public PlaybackEngine(PlaybackListener listener) {
        this.listener = listener;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(fadeStep);
                PlaybackEngine.this.listener.onCompleted();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                handler.removeCallbacks(fadeStep);
                PlaybackEngine.this.listener.onError();
                // Handled here, so no completion follows.
                return true;
            }
        });
    }

    /**
     * Starts the song at url once it is prepared. A url that cannot be opened leaves the player
     * stopped.
     */
    public void play(Context context, String url) {
        prepared = false;
        handler.removeCallbacks(fadeStep);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStopped();
        }
    }

    public void start() {
        if (!prepared) {
            return;
        }
        fadeIn();
        mediaPlayer.start();
        listener.onPlaying();
    }

    public void pause() {
        handler.removeCallbacks(fadeStep);
        mediaPlayer.pause();
        listener.onPaused();
    }

    public void stop() {
        prepared = false;
        handler.removeCallbacks(fadeStep);
        mediaPlayer.stop();
        listener.onStopped();
    }

    /**
     * Frees the MediaPlayer; the engine is not used again.
     */
    public void release() {
        handler.removeCallbacks(fadeStep);
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * Starts from silence and raises the volume step by step to full over fadeDuration. With 0 the
     * volume is full at once.
     */
    private void fadeIn() {
        handler.removeCallbacks(fadeStep);
        if (fadeDuration > 0) {
            volume = 0f;
            handler.postDelayed(fadeStep, FADE_STEP);
        } else {
            volume = 1f;
        }
        mediaPlayer.setVolume(volume, volume);
    }

    private Runnable fadeStep = new Runnable() {
        @Override
        public void run() {
            volume += (float) FADE_STEP / fadeDuration;
            if (volume >= 1f) {
                volume = 1f;
            } else {
                handler.postDelayed(fadeStep, FADE_STEP);
            }
            mediaPlayer.setVolume(volume, volume);
        }
    };
}
