/*
 * Connection callback for MediaScanner. Once the media scanner service connects, it scans whatever
 * path MediaScanner last stored in pendingPath, using the scanner's shared connection.
 */
package com.quavalio.powerapp.ccutti.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final MediaScanner scanner;

    MediaScanClient(MediaScanner mediaScanner) {
        this.scanner = mediaScanner;
    }

    @Override
    public void onMediaScannerConnected() {
        this.scanner.connection.scanFile(this.scanner.pendingPath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
