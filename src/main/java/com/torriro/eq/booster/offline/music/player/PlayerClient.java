/*
 * Process-wide front for the playback service's binder. BridgeService calls setService when the
 * binder connects and release when it disconnects or is destroyed. Each method forwards to the
 * binder. When there is no service or the call throws RemoteException, it does nothing or returns
 * a fallback: null, "_music_stopped_" or -1. Calls made before the connection exists are dropped,
 * not queued.
 */
package com.torriro.eq.booster.offline.music.player;

import android.os.RemoteException;
import android.util.Log;

import com.torriro.eq.booster.offline.music.MusicCallback;
import com.torriro.eq.booster.offline.music.MusicService;
import com.torriro.eq.booster.offline.music.bean.Music;

import java.util.List;

public final class PlayerClient {

    /**
     * Created on first getInstance. release sets it back to null, so a later getInstance returns a
     * new client with no service.
     */
    private static PlayerClient instance;

    private PlayerClient() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, lets only one of two racing threads construct it.
     */
    public static PlayerClient getInstance() {
        if (instance == null) {
            synchronized (PlayerClient.class) {
                if (instance == null) {
                    instance = new PlayerClient();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by setService and cleared by release. Every forwarding method tests it first.
     */
    private MusicService service = null;

    /**
     * Code that kept a reference to this object still sees service as null and gets only the
     * fallbacks.
     */
    public void release() {
        service = null;
        instance = null;
    }

    public void setService(MusicService service) {
        this.service = service;
    }

    public void setPlaylist(List<Music> list) {
        try {
            if (service == null) {
                return;
            }
            service.setPlaylist(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null means no service or a failed call, which callers can't tell apart from each other. It
     * is not the same as an empty playlist.
     */
    public List<Music> getPlaylist() {
        try {
            if (service == null) {
                return null;
            }
            return service.getPlaylist();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An out-of-range index is handled on the service side by falling back to index 0.
     */
    public void playIndex(int index) {
        try {
            if (service == null) {
                return;
            }
            service.playIndex(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void playPrevious() {
        try {
            if (service == null) {
                return;
            }
            service.playPrevious();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void playNext() {
        try {
            if (service == null) {
                return;
            }
            service.playNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void togglePlayPause() {
        try {
            if (service == null) {
                return;
            }
            Log.e("ea", "enter===");
            service.togglePlayPause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (service == null) {
                return;
            }
            service.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public Music getCurrentMusic() {
        try {
            if (service == null) {
                return null;
            }
            return service.getCurrentMusic();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reporting "_music_stopped_" when unbound lets callers treat "no service" as "not playing".
     */
    public String getPlayState() {
        try {
            if (service == null) {
                return "_music_stopped_";
            }
            return service.getPlayState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "_music_stopped_";
    }

    public void setPlayMode(String mode) {
        try {
            if (service == null) {
                return;
            }
            service.setPlayMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The service matches the song by id and removes only the first match.
     */
    public void removeMusic(Music music) {
        try {
            if (service == null) {
                return;
            }
            service.removeMusic(music);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The service also stops playback, but only if the list had songs.
     */
    public void clearPlaylist() {
        try {
            if (service == null) {
                return;
            }
            service.clearPlaylist();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the remote list is empty, the song is added and playback starts at index 0.
     */
    public void insertNext(Music music) {
        try {
            if (service == null) {
                return;
            }
            service.insertNext(music);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like insertNext, this starts playback only when the remote list was empty.
     */
    public void appendMusic(Music music) {
        try {
            if (service == null) {
                return;
            }
            service.appendMusic(music);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when unbound or failing, the same value the service reports before its engine
     * exists.
     */
    public int getAudioSessionId() {
        try {
            if (service == null) {
                return -1;
            }
            return service.getAudioSessionId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The int is widened to the long parameter of the binder's setFadeDuration.
     */
    public void setFadeDuration(int duration) {
        try {
            if (service == null) {
                return;
            }
            service.setFadeDuration(duration);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int position) {
        try {
            if (service == null) {
                return;
            }
            service.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow setService. With no service, the callback is silently not registered.
     */
    public void registerCallback(MusicCallback callback) {
        try {
            if (service == null) {
                return;
            }
            service.registerCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a service, nothing is unregistered. The remote list is cleared anyway when the
     * service is destroyed.
     */
    public void unregisterCallback(MusicCallback callback) {
        try {
            if (service == null) {
                return;
            }
            service.unregisterCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
