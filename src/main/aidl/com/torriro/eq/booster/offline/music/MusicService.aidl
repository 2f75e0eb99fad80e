package com.torriro.eq.booster.offline.music;

import com.torriro.eq.booster.offline.music.MusicCallback;
import com.torriro.eq.booster.offline.music.bean.Music;

/**
 * The player that RemotePlayerService serves to BridgeService and PlayerClient.
 */
interface MusicService {
    void setPlaylist(in List<Music> list);

    List<Music> getPlaylist();

    void playIndex(int index);

    void playPrevious();

    void togglePlayPause();

    void seekTo(int position);

    void stop();

    void playNext();

    Music getCurrentMusic();

    String getPlayState();

    void setPlayMode(String mode);

    void removeMusic(in Music music);

    void clearPlaylist();

    void insertNext(in Music music);

    void appendMusic(in Music music);

    void appendPlaylist(in List<Music> list);

    List<String> getNextCovers();

    int getAudioSessionId();

    void setFadeDuration(long durationMs);

    void registerCallback(MusicCallback callback);

    void unregisterCallback(MusicCallback callback);
}
