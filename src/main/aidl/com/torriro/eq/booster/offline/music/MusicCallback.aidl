package com.torriro.eq.booster.offline.music;

import com.torriro.eq.booster.offline.music.bean.Music;

/**
 * Player events that RemotePlayerService reports to BridgeService.
 */
oneway interface MusicCallback {
    void onProgressChanged(int position, int duration);

    void onPlayStateChanged(String state);

    void onMusicChanged(in Music music);

    void onAudioSessionIdChanged(int sessionId);
}
