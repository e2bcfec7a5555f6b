/*
 * Fetches a URL on a background thread and fills the owning DownloadRequest: HTML requests get a
 * UTF-8 string, data requests get the raw byte buffer. The outcome is published as a single true
 * or false through publishProgress. onProgressUpdate then runs on the UI thread and calls the
 * request's callback. The AsyncTask result itself is always null.
 */
package kr.co.quaranor;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

class DownloadTask extends AsyncTask {
	
	final DownloadRequest request;
	
	DownloadTask(DownloadRequest request) {
		this.request = request;
	}

	protected String download(String... url) {
		try {
			try {
				URL u = new URL(url[0]);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setAllowUserInteraction(false);
				c.connect();
				BufferedInputStream bi = new BufferedInputStream(c.getInputStream());
				
				// The buffer starts empty and grows on each append, and the stream is read in
				// chunks of up to 512 bytes.
				ByteArrayBuffer bab = new ByteArrayBuffer(0);
				byte[] buffer = new byte[512];
				int read = 0;
				while ((read = bi.read(buffer)) != -1) {
					bab.append(buffer, 0, read); // add download data to the buffer
				}
				
				if (request.type == DownloadContentType.HTML) {
					request.html = new String(bab.toByteArray(), "UTF-8"); // create a utf-8 string from raw buffer if the request is a html type
				} 
				else if (request.type == DownloadContentType.DATA) {
					request.data = bab; // or store as bytebuffer
				}
				
				publishProgress(new Boolean[]{true});
				
			} catch (Exception e1) {	
				// A bad URL, a connect error or a read error ends up here or in the outer catch,
				// and both report false.
				publishProgress(new Boolean[]{false});
			} 
		} catch (Exception e) {	
			publishProgress(new Boolean[]{false});
		}

		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return download((String[]) params);
	}
	
	protected void notifyResult(Boolean... result) {
		// result[0] is the single flag published by download(). With no callback set, the outcome
		// is dropped.
		if (result[0]) {
			if (request.callback != null) {
				request.callback.onDownloaded(request);
			}
		} else { // an error occured
			if (request.callback != null) {
				request.callback.onFailed(request);
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		notifyResult((Boolean[])values);
	}
	
}
