/*
 * Wraps the upload's output stream so each written block first checks the dialog's canceled flag,
 * throwing IOException to abort the HTTP request, and then advances the dialog's progress bar.
 */
package kr.co.quaranor;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends ProxyOutputStream {
	
	final UploadHttpEntity entity;
	private final long totalLength;
	long bytesWritten = 0;

	public ProgressOutputStream(UploadHttpEntity entity, OutputStream out, long totalLength) {
		super(entity, out);
		this.entity = entity;
		this.totalLength = totalLength;
		bytesWritten = 0;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (entity.task.dialog.canceled) {
			throw new IOException("Upload canceled");
		}
		out.write(b, off, len);
		bytesWritten += len;
		// Progress is in thousandths: 5 MiB written of a 20 MiB file gives 5242880*1000/20971520 =
		// 250; a total of 0 keeps it at 1.
		int progress = totalLength > 0 ? (int)(bytesWritten * 1000 / totalLength) : 1;
		entity.task.dialog.progressBar.setProgress(progress);
	}
}
