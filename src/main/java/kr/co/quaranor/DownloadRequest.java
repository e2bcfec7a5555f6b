package kr.co.quaranor;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Holds one download's target type, result and callback.
 */
final class DownloadRequest {

	String html;                  // store as html as string 
	ByteArrayBuffer data;         // or as data
	DownloadContentType type;               // html or data ?
	DownloadCallback callback;    // callback when download completed

	ByteArrayBuffer getData() {
		return data;              
	}
	
	void load(String url, DownloadCallback callback) {
		this.callback = callback;
		this.type = DownloadContentType.DATA;
		// load always asks for raw data. data is cleared so getData stays null until this download
		// succeeds.
		this.data = null;

		new DownloadTask(this).execute(new String[]{url});
	}
}
