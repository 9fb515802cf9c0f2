/*
 * Asks the system media scanner to index a file and opens one connection lazily, on first use.
 */
package com.quavalio.powerapp.ccutti.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {
    private MediaScannerConnection.MediaScannerConnectionClient clientListener;
    MediaScannerConnection connection;
    private Context context;
    String pendingPath;

    public static MediaScanner create(Context context) {
        return new MediaScanner(context);
    }

    private MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * Reuses a single connection. When already connected, it scans the path at once. Otherwise it
     * connects, and MediaScanClient scans pendingPath once the connection is up, so the most
     * recently passed path is the one scanned.
     */
    public void scan(String path) {
        if (connection == null) {
            this.clientListener = new MediaScanClient(this);
            this.connection = new MediaScannerConnection(this.context, this.clientListener);
        }
        this.pendingPath = path;
        if (this.connection.isConnected()) {
            this.connection.scanFile(path, null);
        } else {
            this.connection.connect();
        }
    }
}
