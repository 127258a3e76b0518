/*
 * Asks the Android media scanner to index one file. The constructor connects, the connected
 * callback scans the stored path, and completion disconnects.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private final String               path;

    public FileScanner(Context context, String path) {
        this.path = path;
        this.connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // With a null MIME type, the scanner infers the type from the file extension.
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }

}
