/*
 * Models one XML call: the function and params go out as an XML POST body, and the reply's fields
 * come back into the same object. buildRequest picks host, port and path from BrabelorApi, and
 * createRequest wraps its failures. parse feeds each field inside <api_value> to handleField,
 * which sets success, errorMessage and errorCode or stores other tags in params.
 */
package com.brabelor.api.request;

import android.text.TextUtils;

import com.brabelor.api.BrabelorApi;
import com.brabelor.api.error.ResponseParseException;
import com.brabelor.api.error.RequestException;
import com.brabelor.api.log.AppLogger;
import com.brabelor.lib.AdLogger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlApiRequest {
    public String function;
    public String errorMessage;
    public String requestUrl;
    public int errorCode;
    public boolean success;
    /**
     * Holds outgoing parameters before sending and parsed reply fields after parse; a repeated tag
     * overwrites the earlier value.
     */
    protected Hashtable params;

    public XmlApiRequest() {
        this.success = false;
        this.errorCode = 0;
        this.params = new Hashtable();
    }

    public boolean isFunction(String f) {
        return this.function.equals(f);
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public String getParam(String key) {
        return (String) this.params.get(key);
    }

    /**
     * Values are HTML-escaped but tag names are not, and element order follows Hashtable
     * enumeration. For example, function "get_point" with {uid: "a&b"} gives
     * <api_value><function>get_point</function><uid>a&amp;b</uid></api_value> after the XML
     * declaration.
     */
    public String toXml() {
        String result = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><api_value><function>%s</function>", new Object[]{this.function});

        String key;
        // The body reads the next key; the update clause then appends that key's element before
        // hasMoreElements is checked again.
        for (Enumeration it = this.params.keys(); it.hasMoreElements(); result = result + String.format("<%s>%s</%s>", new Object[]{key, TextUtils.htmlEncode((String) this.params.get(key)), key})) {
            key = (String) it.nextElement();
        }

        result = result + "</api_value>";
        AppLogger.debug("XMLApi xml>" + result);
        return result;
    }

    // Fields inside <api_value> are handed to handleField; parse errors reach the caller.
    protected void parseXml(HttpEntity response) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(response.getContent(), "UTF-8");
        // True only between the opening and closing api_value tags, so tags outside it are
        // ignored.
        boolean record = false;
        int eventType = parser.getEventType();

        while (true) {
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String currTag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (currTag.equals("api_value")) {
                            record = true;
                        } else if (record) {
                            // nextText reads a text-only element and leaves the parser on its end
                            // tag, so next() moves past it.
                            this.handleField(currTag, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (currTag.equals("api_value")) {
                            record = false;
                        }
                }

                eventType = parser.next();
            }

            return;
        }
    }

    /**
     * success becomes true only when the trimmed text is "true". For example, " true " counts but
     * "TRUE" does not.
     */
    public void handleField(String tag, String text) {
        if (tag.equals("result")) {
            success = text.trim().equals("true");
            AppLogger.debug("debug : setResult result =>" + text);
        } else if (tag.equals("error")) {
            errorMessage = text;
        } else if (tag.equals("err_code")) {
            // A non-numeric value throws NumberFormatException, which parse wraps into
            // ResponseParseException.
            errorCode = Integer.valueOf(text);
        } else if (!tag.equals("api_value")) {
            params.put(tag, text);
        }
    }

    protected HttpUriRequest buildRequest() throws RequestException, URISyntaxException {
        if (this.params == null) {
            throw new RequestException("no Request Param");
        } else {
            // The base URL goes in as the host, with the port appended only when positive and the
            // path looked up by function.
            URI uri = URIUtils.createURI(null, BrabelorApi.useDevServer? BrabelorApi.devBaseUrl : BrabelorApi.prodBaseUrl, BrabelorApi.port, (String) BrabelorApi.endpoints.get(this.function), null, null);

            HttpPost httpRequest = new HttpPost(uri);
            String xml = this.toXml();
            httpRequest.setEntity(new StringEntity(xml, "UTF-8"));
            httpRequest.setHeader("Connection", "Keep-Alive");
            httpRequest.setHeader("Accept-Charset", "UTF-8");
            httpRequest.setHeader("Content-Type", "multipart/formed-data");
            return httpRequest;
        }
    }

    /**
     * Any failure, including I/O and XML errors, is logged and rethrown as ResponseParseException,
     * which NetworkTask maps to code 9998.
     */
    public void parse(HttpEntity entity) throws ResponseParseException {
        try {
            AdLogger.log("response = " + entity);
            this.parseXml(entity);
        } catch (Exception cause) {
            ResponseParseException e = new ResponseParseException(cause);
            AppLogger.error(e.toString());
            throw e;
        }
    }

    public Boolean isSuccess() {
        return Boolean.valueOf(this.success);
    }

    /**
     * Throws NumberFormatException when the field is missing or not a number.
     */
    public Integer getInteger(String field) {
        return Integer.valueOf((String) this.params.get(field));
    }

    public HttpUriRequest createRequest() throws RequestException {
        HttpUriRequest httpUriRequest = null;

        try {
            httpUriRequest = this.buildRequest();
        } catch (Exception cause) {
            throw new RequestException(cause);
        }

        return httpUriRequest;
    }
}
