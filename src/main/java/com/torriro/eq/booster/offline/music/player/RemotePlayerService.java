/*
 * Owns playback state in the service process: the playlist, currentIndex and currentMusic,
 * playState, playMode and a lazily built PlaybackEngine. Clients reach it through the
 * MusicService.Stub that onBind returns. Track changes flow from playNext, playPrevious or a
 * binder call through playIndex, which starts the engine and broadcasts the new song. Engine
 * events arrive at playerListener, which updates playState, starts or stops the one-second
 * progressTicker, and moves on after completion or error. Every change is pushed to the
 * MusicCallback objects held in callbacks.
 */
package com.torriro.eq.booster.offline.music.player;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.torriro.eq.booster.offline.music.MusicCallback;
import com.torriro.eq.booster.offline.music.MusicService;
import com.torriro.eq.booster.offline.music.bean.Music;
import com.torriro.eq.booster.offline.music.player.engine.PlaybackEngine;
import com.torriro.eq.booster.offline.music.player.engine.PlaybackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RemotePlayerService extends Service {

    /**
     * Most methods delegate to the service's own methods. getPlaylist, getCurrentMusic and
     * getPlayState return the fields directly.
     */
    private MusicService.Stub binder = new MusicService.Stub() {
        @Override
        public void setPlaylist(List<Music> list) throws RemoteException {
            RemotePlayerService.this.setPlaylist(list);
        }

        @Override
        public List<Music> getPlaylist() throws RemoteException {
            return playlist;
        }

        @Override
        public void playIndex(int index) throws RemoteException {
            RemotePlayerService.this.playIndex(index);
        }

        @Override
        public void playPrevious() throws RemoteException {
            RemotePlayerService.this.playPrevious();
        }

        @Override
        public void togglePlayPause() throws RemoteException {
            RemotePlayerService.this.togglePlayPause();
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            RemotePlayerService.this.seekTo(position);
        }

        @Override
        public void stop() throws RemoteException {
            stopPlayback();
        }

        @Override
        public void playNext() throws RemoteException {
            RemotePlayerService.this.playNext();
        }

        @Override
        public Music getCurrentMusic() throws RemoteException {
            return currentMusic;
        }

        @Override
        public String getPlayState() throws RemoteException {
            return playState;
        }

        @Override
        public void setPlayMode(String mode) throws RemoteException {
            // Null is ignored. Any other string is stored as is. A value other than the three
            // known modes makes playNext and playPrevious keep the index, so the current song
            // replays.
            if (mode != null) {
                playMode = mode;
            }
        }

        @Override
        public void removeMusic(Music music) throws RemoteException {
            RemotePlayerService.this.removeMusic(music);
        }

        @Override
        public void clearPlaylist() throws RemoteException {
            RemotePlayerService.this.clearPlaylist();
        }

        @Override
        public void insertNext(Music music) throws RemoteException {
            try {
                // With a non-empty list the song goes right after the current one. For example,
                // [A,B,C] with currentIndex 1 becomes [A,B,X,C], and C moves to index 3. An index
                // past the end throws, which is caught and logged.
                if (playlist.size() > 0) {
                    playlist.add(currentIndex + 1, music);
                } else {
                    playlist.add(music);
                    RemotePlayerService.this.playIndex(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void appendMusic(Music music) throws RemoteException {
            // Only an addition to an empty list starts playback, at index 0.
            if (playlist.size() > 0) {
                playlist.add(music);
            } else {
                playlist.add(music);
                RemotePlayerService.this.playIndex(0);
            }
        }

        @Override
        public void appendPlaylist(List<Music> list) throws RemoteException {
            if (playlist.size() > 0) {
                playlist.addAll(list);
            } else {
                // If both lists are empty, playIndex(0) plays nothing and only broadcasts the
                // previous currentMusic.
                playlist.addAll(list);
                RemotePlayerService.this.playIndex(0);
            }
        }

        @Override
        public List<String> getNextCovers() throws RemoteException {
            return getCoverUrls();
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            return RemotePlayerService.this.getAudioSessionId();
        }

        @Override
        public void setFadeDuration(long durationMs) throws RemoteException {
            // The setter is static on PlaybackEngine, so it needs no engine instance and can run
            // before getPlayer has built one.
            PlaybackEngine.setFadeDuration(durationMs);
        }

        @Override
        public void registerCallback(MusicCallback callback) throws RemoteException {
            try {
                // RemoteCallbackList keys entries by the callback's binder, so registering the
                // same callback twice keeps one entry.
                callbacks.register(callback);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unregisterCallback(MusicCallback callback) throws RemoteException {
            try {
                callbacks.unregister(callback);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, PlayNannyService.class));
    }

    @Override
    public void onDestroy() {
        // The ticker is removed first, so no progress broadcast reads a released engine. kill()
        // then unregisters every callback and refuses later registrations.
        handler.removeCallbacks(progressTicker);
        if (player != null) {
            player.release();
        }
        callbacks.kill();
        super.onDestroy();
    }

    private PlaybackEngine player = null;

    /**
     * Only playIndex calls this. togglePlayPause, seekTo and stopPlayback test player for null, so
     * they do nothing before the first song is played.
     */
    public PlaybackEngine getPlayer() {
        if (player == null) {
            player = new PlaybackEngine(playerListener);
        }
        return player;
    }

    private ArrayList<Music> playlist = new ArrayList<>();

    /**
     * -1 until a song is chosen. From -1, playNext in cycle mode goes to 0.
     */
    private int currentIndex = -1;

    private Music currentMusic = null;

    public void setPlaylist(List<Music> list) {
        if (list == null) {
            return;
        }
        if (list.size() < 0) {
            return;
        }
        // Replaces the contents but leaves currentIndex and currentMusic as they were, so the
        // playing song continues.
        if (playlist.size() > 0) {
            playlist.clear();
        }
        playlist.addAll(list);
    }

    /**
     * currentIndex is set before the lookup. An index outside the list, including a negative one,
     * throws. The catch then resets to 0 and plays the first song. For example, index 5 on a
     * 3-song list plays index 0.
     */
    public void playIndex(int index) {
        try {
            if (playlist.size() > 0) {
                currentIndex = index;
                currentMusic = playlist.get(currentIndex);
                getPlayer().play(this, currentMusic.url);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            currentIndex = 0;
            playIndex(currentIndex);
        } finally {
            // The finally block broadcasts even when nothing was played. On an empty list it
            // re-sends the previous currentMusic.
            broadcastCurrentMusic();
        }
    }

    public void stopPlayback() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String playState = "_music_stopped_";

    private String playMode = "_music_mode_cycle_";

    private Random random = new Random();

    public void playPrevious() {
        // Cycle mode steps back and wraps from the first song to the last. Random mode picks
        // any index of a list that has songs, possibly the current one. Single mode keeps the
        // index and replays the current song.
        if (playMode.equals("_music_mode_cycle_")) {
            // For example, currentIndex 0 in a 4-song list becomes -1 and then 3.
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = playlist.size() - 1;
            }
        } else if (playMode.equals("_music_mode_random_") && playlist.size() > 0) {
            currentIndex = random.nextInt(playlist.size());
        } else if (playMode.equals("_music_mode_single_")) {

        }
        playIndex(currentIndex);
    }

    public void playNext() {
        if (playMode.equals("_music_mode_cycle_")) {
            // For example, currentIndex 3 in a 4-song list becomes 4 and then 0. On an empty list
            // the index becomes 0 and playIndex plays nothing.
            currentIndex++;
            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }
        } else if (playMode.equals("_music_mode_random_") && playlist.size() > 0) {
            currentIndex = random.nextInt(playlist.size());
        } else if (playMode.equals("_music_mode_single_")) {

        }
        playIndex(currentIndex);
    }

    public void togglePlayPause() {
        if (player != null) {
            // The engine's isPlaying decides the direction. playState changes only when the engine
            // reports back through playerListener.
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Removes only the first entry whose id matches. When it lies before the current one,
     * currentIndex steps back with it; the song now playing is not stopped.
     */
    public void removeMusic(Music music) {
        if (music == null) {
            return;
        }
        try {
            Iterator<Music> iterator = playlist.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Music queued = iterator.next();
                if (queued.id.equals(music.id)) {
                    iterator.remove();
                    if (index < currentIndex) {
                        currentIndex--;
                    }
                    break;
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearPlaylist() {
        // Playback stops only if the list had songs. currentIndex and currentMusic keep their old
        // values.
        if (playlist.size() > 0) {
            playlist.clear();
            stopPlayback();
        }
    }

    private List<String> coverList = new ArrayList<>();

    /**
     * Collects the pic of up to two songs after the current one, wrapping past the end. The same
     * coverList instance is cleared and refilled on each call.
     */
    public List<String> getCoverUrls() {
        if (coverList.size() > 0) {
            coverList.clear();
        }
        try {
            if (playlist == null) {
                return null;
            }
            // max is the number of covers. For lists of 3 or more it is 2, otherwise size minus 1.
            // A 2-song list gives 1 cover, a 1-song list gives 0, and an empty list gives -1, so
            // the loop doesn't run. For example, 5 songs with currentIndex 4 yields indices 0 and
            // 1, and currentIndex -1 yields indices 0 and 1.
            int max = 2;
            if (playlist.size() < 3) {
                max = playlist.size() - 1;
            }
            int index = currentIndex;
            for (int i = 0; i < max; i++) {
                index++;
                if (index >= playlist.size()) {
                    index = 0;
                } else if (index < 0) {
                    index = 0;
                }
                coverList.add(playlist.get(index).pic);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return coverList;
    }

    /**
     * Created when the service is constructed on the main thread, so the ticker and its progress
     * broadcasts run on the main looper.
     */
    private Handler handler = new Handler();

    /**
     * Holds the clients' MusicCallback objects and drops any whose process has died.
     */
    private RemoteCallbackList<MusicCallback> callbacks = new RemoteCallbackList<>();

    private int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        return -1;
    }

    /**
     * Progress ticks only while playing. Completion and errors both go through playNext, so the
     * play mode decides what follows, except that a failing song is not played again: in single
     * mode, or when it is the only one, the player stops.
     */
    private PlaybackListener playerListener = new PlaybackListener() {
        @Override
        public void onPlaying() {
            playState = "_music_playing_";
            // The ticker fires immediately and then every second until pause, stop, completion,
            // error or destroy removes it.
            handler.post(progressTicker);
            broadcastPlayState();
        }

        @Override
        public void onPaused() {
            handler.removeCallbacks(progressTicker);
            playState = "_music_paused_";
            broadcastPlayState();
        }

        @Override
        public void onStopped() {
            handler.removeCallbacks(progressTicker);
            playState = "_music_stopped_";
            broadcastPlayState();
        }

        @Override
        public void onCompleted() {
            handler.removeCallbacks(progressTicker);
            // Completion follows the play mode through playNext. In single mode the same index is
            // played again.
            playNext();
        }

        @Override
        public void onError() {
            handler.removeCallbacks(progressTicker);
            if (playMode.equals("_music_mode_single_") || playlist.size() < 2) {
                onStopped();
            } else {
                playNext();
            }
        }
    };

    private void broadcastProgress() {
        try {
            // Each beginBroadcast must be closed by finishBroadcast before the next one starts.
            // The lock on callbacks keeps the three broadcast methods from overlapping.
            synchronized (callbacks) {
                final int size = callbacks.beginBroadcast();
                for (int i = 0; i < size; i++) {
                    try {
                        // Position and duration are read from the engine anew for each callback.
                        callbacks.getBroadcastItem(i).onProgressChanged(player.getCurrentPosition(), player.getDuration());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void broadcastPlayState() {
        try {
            synchronized (callbacks) {
                final int size = callbacks.beginBroadcast();
                for (int i = 0; i < size; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onPlayStateChanged(playState);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            broadcastProgress();
            // The ticker re-posts itself, so it keeps running until removeCallbacks is called.
            handler.postDelayed(progressTicker, 1000);
        }
    };

    private void broadcastCurrentMusic() {
        try {
            // Each callback receives a clone of currentMusic. While currentMusic is null, the
            // clone call throws, the outer catch logs it, and nothing is broadcast.
            final Music musicCopy = currentMusic.clone();
            synchronized (callbacks) {
                final int size = callbacks.beginBroadcast();
                for (int i = 0; i < size; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onMusicChanged(musicCopy);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
