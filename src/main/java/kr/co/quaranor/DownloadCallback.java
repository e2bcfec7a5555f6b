/*
 * DownloadTask calls one of these on the UI thread when a DownloadRequest finishes or fails.
 */
package kr.co.quaranor;

interface DownloadCallback {
	public void onDownloaded(DownloadRequest request);
	public void onFailed(DownloadRequest request);
}
