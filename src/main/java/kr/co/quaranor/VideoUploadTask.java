/*
 * Performs the video upload off the calling thread and reports the outcome to the dialog's
 * localHandler as a Bundle with "cmd" and "result". It checks the path and the size, posts a
 * multipart form with the file and the user's credentials through a DefaultHttpClient, and wraps
 * the body in UploadHttpEntity for progress and cancel. The XML reply is searched for video_fail,
 * video_result and fail, in that order; a reply with none of them, or a failed request that was
 * not canceled, becomes video_fail with unknown_err.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class VideoUploadTask implements Runnable {
	
	final DialogSendVideo dialog;
	
	VideoUploadTask(DialogSendVideo dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// A missing path is reported as unknown_err without any network call.
		if (dialog.filePath == null) {
			Message rm = dialog.localHandler.obtainMessage();
			Bundle rb = new Bundle();
			
			rb.putString("cmd", "video_fail");
			rb.putString("result", "unknown_err");
			
			rm.setData(rb);
			dialog.localHandler.sendMessage(rm);
			
			return;
		}
		File file = new File(dialog.filePath);
		long totalLength = file.length();
		// Size is compared in whole MiB rounded down: with a limit of 10, a 10.9 MiB file counts
		// as 10 and is rejected, while 9.9 MiB counts as 9 and passes.
		if ((totalLength / 1048576) >= BasicInfo.videoSizeRealMax) {
			Message rm = dialog.localHandler.obtainMessage();
			Bundle rb = new Bundle();
			
			rb.putString("cmd", "video_fail");
			rb.putString("result", "too_big");
			
			rm.setData(rb);
			dialog.localHandler.sendMessage(rm);
			
			return;
		}
		
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost post = new HttpPost(dialog.uploadUrl);
		
		post.setHeader("Connection", "Keep-Alive");
		post.setHeader("Accept-Charset", "UTF-8");
		post.setHeader("ENCTYPE", "multipart/form-data");
		
		MultipartEntityBuilder mpb = MultipartEntityBuilder.create();
		// The file and the credentials go as separate parts named video_field, user_index and
		// user_passwd, with the credentials as UTF-8 text.
		mpb.addBinaryBody("video_field", file);
		mpb.addTextBody("user_index", BasicInfo.userIndex, ContentType.create("text/plain", MIME.UTF8_CHARSET));
		mpb.addTextBody("user_passwd", BasicInfo.userPassword, ContentType.create("text/plain", MIME.UTF8_CHARSET));
		
		HttpEntity requestEntity = mpb.build();
		
		// The file size given here is the base for the progress fraction.
		post.setEntity(new UploadHttpEntity(this, requestEntity, totalLength));
		
		HttpResponse response = null;
		try {
			// Any exception, including the IOException thrown by ProgressOutputStream on cancel,
			// leaves response null.
			response = client.execute(post);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// When execute threw on cancel, nothing is posted to the handler; any other failure is unknown_err.
		if (response != null || !dialog.canceled) {
			// A null response on a non-canceled run gives a null entity and falls through to
			// unknown_err.
			HttpEntity responseEntity = response == null ? null : response.getEntity();
			if (responseEntity != null) {
				try {
					String strBuf = EntityUtils.toString(responseEntity);
					// True means a message was already posted, so returning prevents a second
					// unknown_err.
					if(parseResponse(strBuf))
						return;
				} catch (ParseException pe) {
					pe.printStackTrace();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			// Reached when there was no body, the body could not be read, or parseResponse found
			// no known tag.
			Message rm = dialog.localHandler.obtainMessage();
			Bundle rb = new Bundle();
			
			rb.putString("cmd", "video_fail");
			rb.putString("result", "unknown_err");
			
			rm.setData(rb);
			dialog.localHandler.sendMessage(rm);
			BasicInfo.logDebug("DialogSendVideo", "Send completed.");
		}
		
	}
	
	private boolean parseResponse(String strXml) {
		BasicInfo.logDebug("DialogSendVideo", "Response : " + strXml);
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			try {
				// With DOCTYPE rejected, a reply that contains one fails to parse, reaching the
				// catch below and returning false.
				documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				// Feature not supported by this parser; entity expansion is still turned off below
			}
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// The reply string is turned into bytes with the platform's default charset.
			Document doc = documentBuilder.parse(new ByteArrayInputStream(strXml.getBytes()));
			doc.getDocumentElement().normalize();
			
			// Tags are tried in priority order and the first element of the first tag found
			// decides the message: a reply holding both video_fail and video_result reports
			// video_fail.
			NodeList statusNode = doc.getElementsByTagName("video_fail");
			if(statusNode.getLength() > 0) {
				Element status = (Element)statusNode.item(0);
				BasicInfo.logDebug("DialogSendVideo", "video_fail : " + status.getTextContent());
				
				Message rm = dialog.localHandler.obtainMessage();
				Bundle rb = new Bundle();
				
				rb.putString("cmd", "video_fail");
				rb.putString("result", status.getTextContent());
				
				rm.setData(rb);
				dialog.localHandler.sendMessage(rm);
				return true;
			}
			
			statusNode = doc.getElementsByTagName("video_result");
			if(statusNode.getLength() > 0) {
				Element status = (Element)statusNode.item(0);
				BasicInfo.logDebug("DialogSendVideo", "video_result : " + status.getTextContent());
				
				Message rm = dialog.localHandler.obtainMessage();
				Bundle rb = new Bundle();
				
				rb.putString("cmd", "video_result");
				rb.putString("result", status.getTextContent());
				
				rm.setData(rb);
				dialog.localHandler.sendMessage(rm);
				return true;
			}
			
			// The text of a generic fail tag is dropped and reported as unknown_err.
			statusNode = doc.getElementsByTagName("fail");
			if(statusNode.getLength() > 0) {
				Element status = (Element)statusNode.item(0);
				BasicInfo.logDebug("DialogSendVideo", "fail : " + status.getTextContent());
				
				Message rm = dialog.localHandler.obtainMessage();
				Bundle rb = new Bundle();
				
				rb.putString("cmd", "video_fail");
				rb.putString("result", "unknown_err");
				
				rm.setData(rb);
				dialog.localHandler.sendMessage(rm);
				return true;
			}
		}
		catch(Exception e) {
			// Any parse error returns false, so run posts unknown_err.
			e.printStackTrace();
		}
		return false;
	}

}
