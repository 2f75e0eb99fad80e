/*
 * Fans player events out to in-process listeners. The singleton keeps an ordered list of
 * PlayerEventListener. BridgeService's remote callback calls the dispatch methods, and each one
 * calls its listener method on every registered listener, in the order they were added, on the
 * caller's thread.
 */
package com.torriro.eq.booster.offline.music.player;

import com.torriro.eq.booster.offline.music.bean.Music;

import java.util.ArrayList;

public final class PlayerEventDispatcher {

    private static PlayerEventDispatcher instance;

    private PlayerEventDispatcher() {
    }

    public static PlayerEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (PlayerEventDispatcher.class) {
                if (instance == null) {
                    instance = new PlayerEventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A plain ArrayList walked with for-each. A listener must not add or remove listeners while a
     * dispatch is running, or the iterator throws ConcurrentModificationException.
     */
    private ArrayList<PlayerEventListener> listeners = new ArrayList<>();

    /**
     * Null and already-present listeners (by equals) are ignored, so each listener receives an
     * event once.
     */
    public void addListener(PlayerEventListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(PlayerEventListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void dispatchProgressChanged(int position, int duration) {
        for (PlayerEventListener listener : listeners) {
            listener.onPlayProgressChanged(position, duration);
        }
    }

    public void dispatchPlayStateChanged(String state) {
        for (PlayerEventListener listener : listeners) {
            listener.onPlayStateChanged(state);
        }
    }

    public void dispatchMusicChanged(Music music) {
        for (PlayerEventListener listener : listeners) {
            listener.onPlayingMusicChanged(music);
        }
    }

    public void dispatchAudioSessionIdChanged(int sessionId) {
        for (PlayerEventListener listener : listeners) {
            listener.onAudioSessionIdChanged(sessionId);
        }
    }

    public interface PlayerEventListener {

        void onPlayProgressChanged(int position, int duration);

        void onPlayStateChanged(String state);

        void onPlayingMusicChanged(Music music);

        void onAudioSessionIdChanged(int sessionId);
    }


}
