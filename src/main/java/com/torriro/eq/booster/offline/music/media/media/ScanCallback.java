/*
 * Callbacks through which FileScanTask reports a scan: the start, each file found with its running
 * count, and the finish, plus a check that can stop the scan before it starts.
 */
package com.torriro.eq.booster.offline.music.media.media;

public interface ScanCallback {
    void onFileFound(String path, int count);
    boolean shouldContinue();
    void onScanStarted();
    void onScanFinished();
}
