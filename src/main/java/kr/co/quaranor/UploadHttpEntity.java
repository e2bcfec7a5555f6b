/*
 * HttpEntity that forwards every call to the multipart entity it wraps, except writeTo, which
 * sends the body through a ProgressOutputStream so the upload reports progress and can be aborted.
 * The VideoUploadTask reference gives that stream access to the dialog's canceled flag and
 * progress bar. totalLength is the file size passed by the task, not the multipart length that
 * getContentLength reports.
 */
package kr.co.quaranor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

class UploadHttpEntity implements HttpEntity {
	
	final VideoUploadTask task;
	private final HttpEntity delegate;
	private final long totalLength;

	UploadHttpEntity(VideoUploadTask task, HttpEntity entity, long totalLength) {
		this.task = task;
		this.delegate = entity;
		this.totalLength = totalLength;
	}

	@Override
	public void consumeContent() throws IOException {
		delegate.consumeContent();
	}

	@Override
	public InputStream getContent() throws IOException {
		return delegate.getContent();
	}

	@Override
	public Header getContentEncoding() {
		return delegate.getContentEncoding();
	}

	@Override
	public long getContentLength() {
		return delegate.getContentLength();
	}

	@Override
	public Header getContentType() {
		return delegate.getContentType();
	}

	@Override
	public boolean isChunked() {
		return delegate.isChunked();
	}

	@Override
	public boolean isRepeatable() {
		return delegate.isRepeatable();
	}

	@Override
	public boolean isStreaming() {
		return delegate.isStreaming();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// A fresh counting stream per call, so a repeated write starts its count at zero.
		ProgressOutputStream pos = new ProgressOutputStream(this, out, totalLength);
		delegate.writeTo(pos);
		
	}

}
