/*
 * Only the three-argument write is overridden. Single-byte writes still go through
 * FilterOutputStream, and its one-argument array write forwards here.
 */
package kr.co.quaranor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of ProgressOutputStream: passes writes straight to the wrapped stream. FilterOutputStream
 * alone would split an array write into single bytes. entity is the upload being written; the
 * subclass keeps it.
 */
class ProxyOutputStream extends FilterOutputStream {

	ProxyOutputStream(UploadHttpEntity entity, OutputStream out) {
		super(out);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
