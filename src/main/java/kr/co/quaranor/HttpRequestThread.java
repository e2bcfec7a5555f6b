/*
 * Sends the stored parameters as a form-encoded POST on its own thread, reads the XML reply with a
 * pull parser and turns each main element into one Message for the handler. The constructor
 * already adds a "locale" pair, so callers add any other parameters before start(), because
 * writeParameters runs inside run(). Child elements become Bundle strings keyed by tag name, and
 * the main element's name and text become "cmd" and "result". Any exception while connecting or
 * parsing sends a single cmd "fail", result "http_fail" message instead.
 */
package kr.co.quaranor;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// XML 으로 수신된 데이터를 처리해주는 쓰레드
class HttpRequestThread extends Thread {
	/**
	 * Receives one message for each main element that closes, or the single failure message.
	 */
	Handler handler;
	String url;
	/**
	 * Ordered key/value Pairs; writeParameters casts both parts to String, so only String values
	 * may be added.
	 */
	List params;

	public HttpRequestThread(Handler handler, String url) {
		this.params = new ArrayList();
		this.handler = handler;
		this.url = url;
		this.addParameter("locale", BasicInfo.currentLocale);
	}

	private String fetchXml() {
		XmlPullParser parser = null;
		StringBuilder rtnXml = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) (new URL(url))
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
	        conn.setDoOutput(true);
	        this.writeParameters(conn);
			InputStream is = conn.getInputStream();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");

			int eventType = parser.getEventType();
			if (handler == null)
				return null;
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			String tagName = "";
			boolean innerTag = false;
			// text of the current main tag
			String strValue = "";
			// name of the current main tag, null while outside one
			String mainTag = null;
			// Trace for <server_info><version>31</version></server_info>: the outer start sets
			// mainTag, the inner start sets innerTag, the text "31" is stored as version, the
			// inner end clears innerTag, and the outer end adds cmd "server_info" and sends the
			// message.
			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();
					if (mainTag == null) {
						msg = handler.obtainMessage();
						b = new Bundle();
						mainTag = tagName;
					} else {
						innerTag = true;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					final String text = parser.getText();
					// Child text is stored untrimmed, and a repeated child tag overwrites the
					// earlier value under the same key.
					if (innerTag) {
						b.putString(tagName, text);
					} else if (mainTag != null) {
						// Whitespace between child elements trims to empty and is skipped, so
						// strValue keeps the last non-empty text of a main element.
						final String strResult = text.trim();
						if (strResult.length() > 0) {
							// For "fail" the cmd is set to "toast" here, and the END_TAG branch
							// leaves these keys alone so ServerMessageHandler shows a toast.
							if (mainTag.equals("fail")) {
								BasicInfo.logDebug("MainHttp",
										"fail: " + strResult);
								if (strResult.equals("bad_reg_id")) {
									// 디바이스 ID 가 맞지 않는 경우
									b.putString("cmd", "toast");
									b.putString("result", "bad_reg_id");
									strValue = strResult;
								} else {
									b.putString("cmd", "toast");
									b.putString("result", "fail");
									strValue = strResult;
								}
							} else {
								BasicInfo.logDebug("MainHttp", "xml_tag(" + tagName
										+ "): " + strResult);
								strValue = strResult;
							}
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String name = parser.getName();
					// Only the closing tag of the main tag sends the message; closing a nested tag
					// just clears innerTag, so later text counts as main text again.
					if (mainTag != null && mainTag.equals(name)) {
						if (!mainTag.equals("fail")) {
							b.putString("result", strValue);
							b.putString("cmd", name);
						}
						msg.setData(b);
						handler.sendMessage(msg);
						BasicInfo.logDebug("MainHttp", "XML END: Main Tag");
						mainTag = null;
					} 
					tagName = "";
					innerTag = false;
				}
			}
			BasicInfo.logDebug("MainHttp", "XML END");
		} catch (Exception e) {
			Log.e("MainHttp", "Exception in processing response.", e);

			if (parser != null)
				BasicInfo.logDebug("MainHttp", parser.getText());
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("cmd", "fail");
			b.putString("result", "http_fail");
			msg.setData(b);
			handler.sendMessage(msg);
		}
		
		return rtnXml.toString();
	}
	
	public void addParameter(String key, String data) {
		this.params.add(new Pair(key, data));
	}

	/**
	 * Uri.Builder percent-encodes each pair and keeps insertion order, so a key added twice is
	 * sent twice. An IOException is only printed, and fetchXml still goes on to read the response.
	 */
	void writeParameters(HttpURLConnection con) {
		Uri.Builder builder = new Uri.Builder();
		Iterator iterator = this.params.iterator();

		while (iterator.hasNext()) {
			Pair pair = (Pair) iterator.next();
			builder.appendQueryParameter((String) pair.first, (String) pair.second);
		}

		String query = builder.build().getEncodedQuery();

		try {
			OutputStream os = con.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}

	}
	
	/**
	 * Exceptions are printed here, so the thread ends quietly and the caller gets no result.
	 */
	@Override
	public void run() {
		try {
			fetchXml();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
