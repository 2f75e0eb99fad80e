package com.torriro.eq.booster.offline.music.player.engine;

/**
 * Play state changes reported by PlaybackEngine.
 */
public interface PlaybackListener {

    void onPlaying();

    void onPaused();

    void onStopped();

    void onCompleted();

    void onError();
}
