/*
 * Thread that downloads an image URL and decodes it, raising the sample size after memory errors.
 * It then posts the bitmap with its index to the handler as "get_image".
 */
package kr.co.quaranor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

class ImageDownloadThread extends Thread {
	int imageIndex;
	Handler handler;
	String imageUrl;

	public ImageDownloadThread(Handler h, int n, String u) {
		handler = h;
		imageIndex = n;
		imageUrl = u;
	}

	private void fetchBitmap() {
		try {
			URL validationUrl = new URL(imageUrl);
			// Opening and closing one stream first makes an unreachable URL throw before any
			// decoding. The outer catch logs it, and nothing is posted.
			validationUrl.openStream().close();

			URL url = new URL(imageUrl);
			InputStream is = url.openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			boolean success = false;
			Bitmap b = null;
			// Each OutOfMemoryError doubles the sample size and reopens the stream, because a
			// partly read stream cannot be decoded again. Decoding gives up after sample size 32.
			while (!success && (options.inSampleSize <= 32)) {
				try {
					b = BitmapFactory.decodeStream(is, null, options);
					success = true;
				} catch (OutOfMemoryError e) {
					options.inSampleSize *= 2;
				}
				if (!success) {
					is.close();
					is = url.openStream();
					if (b != null) {
						b.recycle();
						b = null;
					}
				}
			}
			if (!success) {
				is.close();

				if (b != null)
					b.recycle();
				return;
			}
			// Images over 2500 px on a side are decoded again at the smallest power of two that
			// fits. For example, at 6000 px, 2 gives 3000 and 4 gives 1500, so 4 is used.
			if (Math.max(b.getWidth(), b.getHeight()) > 2500) {
				options.inSampleSize = 2;
				while ((Math.max(b.getWidth(), b.getHeight()) / options.inSampleSize) > 2500)
					options.inSampleSize *= 2;
				success = false;
				while (!success && (options.inSampleSize <= 32)) {
					is.close();
					is = url.openStream();
					if (b != null) {
						b.recycle();
						b = null;
					}
					try {
						b = BitmapFactory.decodeStream(is, null, options);
						success = true;
					} catch (OutOfMemoryError e) {
						options.inSampleSize *= 2;
					}
				}
			}
			is.close();

			if (success && b != null) {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("cmd", "get_image");
				bundle.putParcelable("image", b);
				bundle.putInt("index", imageIndex);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Log.d("GetImage", "exception "+ e.getMessage());
		}
	}

	@Override
	public void run() {
		try {
			fetchBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
