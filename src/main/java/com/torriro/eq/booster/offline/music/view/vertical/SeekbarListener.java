package com.torriro.eq.booster.offline.music.view.vertical;

/**
 * Told when a drag changes a VerticalSeekbar's progress, and of its progress at each draw.
 */
public interface SeekbarListener {
    void onProgressChanged(int process);
}
