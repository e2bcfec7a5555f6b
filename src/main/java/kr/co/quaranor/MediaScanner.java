/*
 * Asks the media scanner to index one file. The constructor connects, the connection callback
 * scans the stored path with no MIME type, and completion disconnects. Each instance handles
 * exactly one path.
 */
package kr.co.quaranor;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	
	private MediaScannerConnection scanner;
	private String path;
	
    public MediaScanner(Context context, String path) {
        this.path = path;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }
    
}
