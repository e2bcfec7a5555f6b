/*
 * Runs one XmlApiRequest over HTTP on an AsyncTask and returns the outcome to a ResultCallback.
 * doInBackground calls runRequest, which checks connectivity, posts the request's XML and parses
 * the reply into a new XmlApiRequest, turning each failure into an ErrorApi with a numeric code.
 * onPostExecute calls deliverResult on the UI thread, which may show a toast or an exit dialog for
 * failures before it invokes the callback. setCallback must be called before execute for the
 * result to be delivered.
 */
package com.brabelor.api.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brabelor.api.error.ResponseParseException;
import com.brabelor.api.log.AppLogger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class NetworkTask extends AsyncTask<XmlApiRequest, Void, XmlApiRequest> {
    private Context context;
    private Activity activity;
    private ResultCallback callback;
    private volatile Status status;
    private DefaultHttpClient httpClient;
    /**
     * Used for both the connect timeout and the socket read timeout, in milliseconds.
     */
    private final int timeoutMs = 10000;


    public NetworkTask(Context context) {
        this.context = context;
    }

    /**
     * Needs an Activity-backed context to display; its only button ends the app process.
     */
    private void showNetworkErrorDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("네트워크지연");
        alert.setMessage("현재 서버 연결이 원활하지 않습니다. 잠시후 다시 시도해주세요.");
        alert.setPositiveButton("확인", new ExitOnClickListener(this));

        alert.show();
    }

    /**
     * Runs on the worker thread and never returns null, because every branch and every catch
     * assigns result, so deliverResult can read it unchecked.
     */
    protected XmlApiRequest runRequest(XmlApiRequest... params) {
        this.status = Status.RUNNING;
        ApiTaskTracker.setCurrentTask(this);

        AppLogger.info("params length " + params.length);
        XmlApiRequest result = null;

        // Exactly one request is handled; any other count yields code 9999 with function "none".
        if (params.length != 1) {
            result = new ErrorApi(9999 /* ERROR */, "none");
        } else {
            XmlApiRequest apiRequest = params[0];
            // A null context skips the connectivity check, since isNetworkAvailable needs a
            // context. No network yields code 8000.
            if(context != null && !isNetworkAvailable()) {
                result = new ErrorApi(8000 /* ERROR */, apiRequest.function);
            } else {
                try {
                    AppLogger.info("NetWork Start!!");
                    HttpUriRequest httpRequest = apiRequest.createRequest();
                    AppLogger.info("network send " + apiRequest.getClass().getSimpleName());
                    // Stored on the caller's request, not on the result built below.
                    apiRequest.requestUrl = httpRequest.getURI().toASCIIString();
                    AppLogger.info("network detail uri " + httpRequest.getURI().toASCIIString());

                    httpClient = new DefaultHttpClient();
                    // Disables Expect: 100-continue, so the body is sent without waiting for an
                    // interim reply.
                    httpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
                    httpClient.getParams().setParameter("http.connection.timeout", timeoutMs);
                    httpClient.getParams().setParameter("http.socket.timeout", timeoutMs);

                    HttpResponse response = httpClient.execute(httpRequest);

                    AppLogger.info("network received " + apiRequest.getClass().getSimpleName());

                    AppLogger.info("network parsing start " + apiRequest.getClass().getSimpleName());
                    HttpEntity responseEntity = response.getEntity();

                    // The reply is parsed into a plain XmlApiRequest rather than the caller's
                    // subclass. Copying function lets the callback tell calls apart with
                    // isFunction.
                    XmlApiRequest resultApi = new XmlApiRequest();

                    resultApi.function = apiRequest.function;
                    resultApi.parse(responseEntity);
                    httpClient.getConnectionManager().shutdown();

                    AppLogger.info("network parsing end " + resultApi.getClass().getSimpleName());
                    AppLogger.info(" " + resultApi.toString());
                    result = resultApi;

                } catch(ConnectTimeoutException e) {
                    e.printStackTrace();
                    AppLogger.error("CXMLApiTask" + e.toString());
                    result = new ErrorApi(9995 /* ERROR */, apiRequest.function);
                } catch(SocketTimeoutException e) {
                    e.printStackTrace();
                    AppLogger.error("CXMLApiTask" + e.toString());
                    result = new ErrorApi(9996 /* ERROR */, apiRequest.function);
                } catch(UnknownHostException e) {
                    e.printStackTrace();
                    AppLogger.error("CXMLApiTask" + e.toString());
                    result = new ErrorApi(9997 /* ERROR */, apiRequest.function);
                } catch (ResponseParseException e) {
                    e.printStackTrace();
                    AppLogger.error("CXMLApiTask" + e.toString());
                    result = new ErrorApi(9998 /* ERROR */, apiRequest.function);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("CXMLApiTask" + e.toString());
                    result = new ErrorApi(9999 /* ERROR */, apiRequest.function);
                }
            }
        }

        return result;
    }

    /**
     * Runs on the UI thread via onPostExecute. Failures still reach the callback, after any toast
     * or dialog. With no callback nothing happens, not even the error UI.
     */
    protected void deliverResult(XmlApiRequest result) {
        super.onPostExecute(result);
        status = Status.FINISHED;

        if (this.callback != null) {
            if(!result.isSuccess() && context != null){
                AppLogger.error("네트워크 에러!!! code : " + result.errorCode);
                // 읽기 시간 초과는 화면 쓰레드에서 알린다
                if(result.errorCode == 9996){
                    Toast.makeText(context, "현재 서버 연결이 원활하지 않습니다. 잠시후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                }
                // The dialog appears only when activity has been set.
                if(activity != null){
                    showNetworkErrorDialog();
                }
            }
            this.callback.onResult(result);
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    protected void publishUpdate(Void... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * Counts a network as available while it is connected or still connecting; context must be
     * non-null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    @Override
    protected XmlApiRequest doInBackground(XmlApiRequest... requests) {
        return runRequest(requests);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(XmlApiRequest result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        // With ApiTaskTracker.isBlocked as shown, this branch never cancels.
        if (ApiTaskTracker.isBlocked()) {
            cancel(true);
        } else {
            super.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        publishUpdate(progress);
    }
}
