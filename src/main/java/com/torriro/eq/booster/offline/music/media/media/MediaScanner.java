/*
 * Hands file paths to the platform media scanner. scanFiles opens one MediaScannerConnection per
 * call with a ScanClient as its client. Once connected, the client scans the paths one at a time,
 * each completion starts the next, and the client disconnects after the last. The instance is a
 * lazily created singleton behind a synchronized getter.
 */
package com.torriro.eq.booster.offline.music.media.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanner {
    private static MediaScanner instance = null;

    private MediaScanner() {

    }

    public synchronized static MediaScanner getInstance() {
        if (instance == null) {
            instance = new MediaScanner();
        }
        return instance;
    }

    /**
     * Returns right after connect, and scanning continues asynchronously through the ScanClient
     * callbacks; a failure to connect is only printed. The application context keeps the
     * connection from holding a shorter-lived context.
     */
    public void scanFiles(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener listener) {
        ScanClient scanClient = new ScanClient(paths, mimeTypes, listener);
        try {
            scanClient.connection = new MediaScannerConnection(context.getApplicationContext(), scanClient);
            scanClient.connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        MediaScannerConnection connection;
        /**
         * Index of the next path to scan; it starts at 0 and only moves forward.
         */
        int index;
        final String[] paths;
        final String[] mimeTypes;
        final MediaScannerConnection.OnScanCompletedListener listener;

        ScanClient(String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener listener) {
            this.paths = paths;
            this.mimeTypes = mimeTypes;
            this.listener = listener;
        }

        public void onMediaScannerConnected() {
            this.scanNext();
        }

        public void onScanCompleted(String path, Uri uri) {
            if (listener != null) {
                listener.onScanCompleted(path, uri);
            }
            // Each completion starts the next scan, so at most one path per connection is in
            // flight.
            this.scanNext();
        }

        void scanNext() {
            // Once every path is done, the connection is dropped; an empty array disconnects as
            // soon as the connection opens.
            if (this.index >= this.paths.length) {
                this.connection.disconnect();
            } else {
                // The mime type is looked up, but the scanner is left to detect it
                String mimeType = this.mimeTypes != null ? this.mimeTypes[this.index] : null;
                this.connection.scanFile(this.paths[this.index], null);
                ++this.index;
            }
        }
    }
}
