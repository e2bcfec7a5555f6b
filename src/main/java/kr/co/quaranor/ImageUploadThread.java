/*
 * Thread that uploads one image as a multipart POST and posts the outcome to the handler as
 * "upload_result". The single part is named image_field and carries either the bytes of the file
 * at imagePath, when set, or the bitmap compressed to JPEG. The raw reply text becomes the result,
 * along with the type set by setType. A memory error while writing reports "outofmemory", and any
 * exception reports "upload_fail".
 */
package kr.co.quaranor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageUploadThread extends Thread{
	/**
	 * Echoed back in the success and failure messages, but not in the outofmemory one.
	 */
	int type = 0;
	FileInputStream mFileInputStream=null;
	URL connectUrl=null;
	String imagePath;
	Bitmap bitmap;
	/**
	 * Multipart framing: each part opens with two hyphens and the boundary, and the body closes
	 * with the boundary followed by two more hyphens.
	 */
	String lineEnd = "\r\n";
	String twoHyphens = "--";
	String boundary =  "*****";
	Handler handler;
	String imageUrl;

	public ImageUploadThread(Handler h, String strUrl, Bitmap b) {
		handler = h;
		imageUrl = strUrl;
		bitmap = b;
	}

	private void upload() {
		try {
			//connect
			connectUrl = new URL(imageUrl);

			//open connection
			HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			//write data
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			// Part header whose file name joins BasicInfo.userIndex and BasicInfo.userPassword
			// with an underscore.
			dos.writeBytes("Content-Disposition: form-data; name='image_field';filename='" + BasicInfo.userIndex + "_" + BasicInfo.userPassword + "'" + lineEnd);
			dos.writeBytes(lineEnd);

			// The file branch copies in chunks of at most 8192 bytes, each sized from available().
			if(imagePath!=null){
				mFileInputStream=new FileInputStream(imagePath);
				Log.d("Test", "mFileInputStream  is " + mFileInputStream);

				int bytesAvailable = mFileInputStream.available();
				int maxBufferSize = 8192;
				int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				byte[] buffer = new byte[bufferSize];

				// read file and write it into form...
				int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
				Log.d("Test", "image byte is " + bytesRead);

				// read image data
				while (bytesRead > 0) {
					try {
						dos.write(buffer, 0, bufferSize);
						bytesAvailable = mFileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
					} catch (OutOfMemoryError e) {
						Message msg = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("cmd", "upload_result");
						b.putString("result", "outofmemory");
						msg.setData(b);
						handler.sendMessage(msg);

						mFileInputStream.close();
						dos.close();

						return;
					}
				}
				mFileInputStream.close();
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The whole JPEG is held in memory as a byte array before it is written.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				try {
					byte bt[] = baos.toByteArray();
					dos.write(bt, 0, bt.length);
				} catch (OutOfMemoryError e) {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("cmd", "upload_result");
					b.putString("result", "outofmemory");
					msg.setData(b);
					handler.sendMessage(msg);

					if (mFileInputStream != null) mFileInputStream.close();
					dos.close();
					baos.close();

					return;
				}

				baos.close();
			}

			// Ends the part data with CRLF, then writes the closing boundary.
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			Log.e("Test", "File is written");
			dos.flush();

			//get response
			InputStream is = conn.getInputStream();
			StringBuffer b =new StringBuffer();
			while ( true ) {
				int ch = is.read();
				if (ch==-1) break;
				b.append((char)ch);
			}
			String s=b.toString();
			Log.e("Test","result = " + s);
			dos.close();

			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "upload_result");
			bundle.putString("result", s);
			bundle.putInt("type", type);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
			Log.d("Test", "exception " + e.getMessage());
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "upload_result");
			bundle.putString("result", "upload_fail");
			bundle.putInt("type", type);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	public void setType(int t) {
		type = t;
	}

	@Override
	public void run() {
		try {
			upload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
