package com.torriro.eq.booster.offline.music.view.croller;

/**
 * Told about drags on a CrollerView, and of its progress at each draw. Progress runs from 0 to 100.
 */
public interface CrollerListener {
    void onProgressChanged(int progress);

    void onStartTrackingTouch(int progress);

    void onStopTrackingTouch(int progress);
}
