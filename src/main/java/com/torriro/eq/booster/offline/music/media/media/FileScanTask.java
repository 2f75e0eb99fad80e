/*
 * Walks external storage on a background thread, hands each non-empty audio file it finds to
 * MediaScanner and reports progress through ScanCallback. onPreExecute asks shouldContinue and
 * then either cancels or reports onScanStarted. doInBackground recurses through directories, and
 * onPostExecute or onCancelled then reports onScanFinished. count is the running number of files
 * found and is passed with each onFileFound call.
 */
package com.torriro.eq.booster.offline.music.media.media;

import android.os.AsyncTask;
import android.os.Environment;

import com.torriro.eq.booster.offline.music.base.App;

import java.io.File;
import java.io.FilenameFilter;

public final class FileScanTask extends AsyncTask<Void, Void, Void> {
    private ScanCallback callback = null;
    /**
     * Incremented on the worker thread for each accepted file, so the first file reports 1.
     */
    private int count = 0;

    public FileScanTask(ScanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A false shouldContinue cancels the task instead of reporting onScanStarted, so the walk
        // does not run and onCancelled reports onScanFinished once.
        if (callback != null && !callback.shouldContinue()) {
            cancel(true);
            return;
        }
        if (callback != null) {
            callback.onScanStarted();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Any exception from the walk ends it early and is printed, and the task then finishes
            // as usual.
            scanFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callback != null) {
            callback.onScanFinished();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onScanFinished();
        }
    }

    /**
     * A directory is walked through File.list with a filter that recurses into child directories;
     * a plain file is checked directly.
     */
    private void scanFile(final File file) {
        if (file.isDirectory()) {
            // The filter only walks the tree; it never accepts an entry
            file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Checked for each entry, so a cancel stops work at the next name, though list
                    // still passes the remaining names to the filter.
                    if (isCancelled()) {
                        return false;
                    }
                    // Hidden names, entries named android in any letter case, and .nomedia are
                    // skipped, so their subtrees are never scanned.
                    if (name.startsWith(".") || name.toLowerCase().equals("android") || name.toLowerCase().equals(".nomedia")) {
                        return false;
                    }
                    File child = new File(dir.getAbsolutePath(), name);
                    if (child.isDirectory()) {
                        scanFile(child);
                    } else {
                        // Zero-length files are skipped even when the extension matches.
                        if (isAudioFile(child.getAbsolutePath()) && child.length() > 0) {
                            MediaScanner.getInstance().scanFiles(App.getInstance(), new String[]{child.getAbsolutePath()}, null, null);
                            count++;
                            if (callback != null) {
                                // This callback runs on the background thread, not the main
                                // thread.
                                callback.onFileFound(child.getAbsolutePath(), count);
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            if (isCancelled()) {
                return;
            }
            if (isAudioFile(file.getAbsolutePath()) && file.length() > 0) {
                MediaScanner.getInstance().scanFiles(App.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
                count++;
                if (callback != null) {
                    callback.onFileFound(file.getAbsolutePath(), count);
                }
            }
        }
    }

    /**
     * Matches by extension only and ignores case: song.MP3 passes, while song.mp3.txt does not.
     */
    private boolean isAudioFile(String path) {
        try {
            String lower = path.toLowerCase();
            return lower.endsWith(".mp3") || lower.endsWith(".wav") || lower.endsWith(".ogg") || lower.endsWith(".aac")
                    || lower.endsWith(".ape") || lower.endsWith(".flac") ||
                    lower.endsWith(".m4a");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
