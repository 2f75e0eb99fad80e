/*
 * Process-wide registry of change listeners. Screens add themselves, and code that edits stored
 * data calls notifyListeners so that each registered listener's onChanged runs in insertion order.
 * The instance is created lazily with double-checked locking.
 */
package com.torriro.eq.booster.offline.music.media.sync;

import java.util.ArrayList;

public final class ListenerHub {
    private static ListenerHub instance = null;
    private ArrayList<Listener> listeners;

    private ListenerHub() {
        listeners = new ArrayList<>();
    }

    public static ListenerHub getInstance() {
        if (instance == null) {
            synchronized (ListenerHub.class) {
                if (instance == null) {
                    instance = new ListenerHub();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        // Null and duplicate listeners are ignored, so each listener is called once per notify.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void notifyListeners() {
        // Runs on the caller's thread, in the order the listeners were added.
        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }

    public interface Listener {
        void onChanged();
    }
}
