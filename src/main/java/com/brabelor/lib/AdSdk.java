/*
 * Static entry point of an ad SDK. It gathers the phone number, a device identifier and the
 * advertising id, encrypts them, and reports app start or asks for a popup ad through XML requests
 * to a server. State lives in static fields shared with the handler and listener classes.
 * appStarted, getAdsyncPopupList and showAdsyncList set context, and the first two also set
 * partnerId; reportOpen, reportClick and closeAdPopup read these later, so one of the setters must
 * run first. The advertising id arrives asynchronously after fetchAdId, and the handlers store it
 * in the AdverID preferences file that both request builders read back.
 */
package com.brabelor.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brabelor.api.BrabelorApi;
import com.brabelor.api.error.ResponseParseException;
import com.brabelor.api.log.AppLogger;
import com.brabelor.api.request.ResultCallback;
import com.brabelor.api.request.XmlApiRequest;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

@SuppressWarnings({"deprecation", "unchecked"})
public class AdSdk {
    static Context context = null;
    private static int retryCount = 0;
    // Last appStarted result: 0 for an early exit, -1 when the request or parse failed, otherwise
    // the server's status value.
    static int status = 0;
    private static int partnerIdInt = 0;
    static String adList = null;
    static String partnerId = null;
    private static String deviceId = null;
    private static String phoneNumber = null;
    static String market = null;
    // 전달할 변수
    static String custId = null;
    private static boolean popupEnabled = false;
    static String extraInfo = null;
    static AdvertisingIdInfo popupData;
    static String advertisingId = null;
    // Volatile so that appStarted's polling loop sees the write made by setAdIdReady from another
    // thread instead of a stale cached value.
    private static volatile boolean adIdReady = false;
    // These handlers use the no-argument constructor, which binds them to the Looper of the thread
    // that first loads AdSdk and throws if that thread has none, so the class must first be
    // touched on a thread with a Looper.
    static Handler startHandler = new StartHandler();
    static Handler adIdHandler = new AdIdHandler();

    /**
     * 팝업 광고에 대한 응답을 해당 콜백으로 전달합니다.
     *
     */
    static com.android.volley.Response.Listener responseListener = new PopupResponseListener();

    // Shared by reportOpen and reportClick, which pass no success listener, so only failures are
    // handled.
    private static com.android.volley.Response.ErrorListener requestErrorListener = new ApiErrorListener(null);
    static ResultListener popupListener;
    // Receives the check_popup_ad reply sent by getAdsyncPopupList.
    private static final ResultCallback resultCallback = new PopupResultCallback();
    static Handler adIdReadyHandler = new AdIdReadyHandler();

    /**
     * 앱이 실행됨을 서버에 전달한다.
     *
     * @param ctx Activity
     * @return 서버 응답의 status 값
     */
    public static final int appStarted(Context ctx) {
        // A null context returns 0 before any static field changes, so context keeps its earlier
        // value.
        if (ctx == null) {
            AppLogger.error("appStarted>> Context is null!!");
            return 0;
        }
        // 휴대폰 번호 가져오기
        TelephonyManager tMgr =(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        phoneNumber = tMgr.getLine1Number();

        // A blank or missing number becomes "", so encryption always gets a non-null input.
        if (phoneNumber == null || phoneNumber.trim().length() == 0) {
            // 휴대폰 번호가 없을 경우 빈 값으로 둔다.
            phoneNumber = "";
        }

        try {
            // 휴대폰번호 암호화
            phoneNumber = StringCipher.encrypt(phoneNumber, true);

            // URLEncoder percent-encodes characters such as '+', '/' and '=' so the value survives
            // inside a request; if encryption throws, phoneNumber stays in plain form.
            phoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 기기 아이디 가져오기
        deviceId = tMgr.getDeviceId();

        // 기기 아이디가 null일 경우
        if (deviceId == null) {
            // null일 경우 ""
            deviceId = "";
        }

        // 기기아이디가 널이 아닐경우
        else {
            // USIM이 인식도지 않은 경우 ""
            if (tMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                // Without a SIM the id is dropped, which sends control to the MAC address fallback
                // below.
                deviceId = "";
            }

            // USIM이 인식되었을 경우
            else {
                deviceId = tMgr.getDeviceId();
            }
        }

        // When no device id was obtained, the Wi-Fi MAC address takes its place.
        if (deviceId.equals("")) {
            deviceId = ((WifiManager)ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        AppLogger.info("device_id: " + String.format("origin => %s", deviceId));

        try {
            // 기기아이디 암호화
            deviceId = StringCipher.encrypt(deviceId, true);

            deviceId = URLEncoder.encode(deviceId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // status is reset and context stored before the network checks, because isWifiConnected
        // and isMobileConnected read the static context.
        status = 0;
        context = ctx;

        if (!isWifiConnected() && !isMobileConnected()) {
            AppLogger.info("appStarted>> Wifi 혹은 모바일 네트워크 연결 확인하세요!!!");
            return 0;
        }

        // Polls adIdReady for up to 3000 ms after starting the fetch thread and returns 0 on
        // timeout. For example, if the flag flips at 1200 ms, the loop breaks and the request goes
        // ahead. The loop never sleeps, so it occupies the calling thread for the whole wait.
        if (!isAdIdReady()) {
            long startTime = System.currentTimeMillis();

            fetchAdId(context);

            // 광고 id 를 최대 3초 동안 기다린다.
            while (true) {
                long curTime = System.currentTimeMillis();

                if ((curTime-startTime) > 3000) {
                    AppLogger.info("광고 id 받아 오기 실패!!");
                    return 0;
                }

                if (isAdIdReady()) {
                    break;
                }
            }
        }

        // partner_id is tried as an int first. A numeric manifest value such as 1234 is stored as
        // an integer in the meta-data Bundle, so getInt gives 1234 and partnerId becomes "1234". A
        // non-numeric value makes getInt return 0, which falls through to getString. A missing
        // meta-data Bundle raises NullPointerException, which is caught.
        try {
            partnerIdInt = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt("partner_id");
        }
        catch(PackageManager.NameNotFoundException e) {
            AppLogger.error("appStarted>> Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            AppLogger.error("appStarted>> Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        if (partnerIdInt == 0) {
            try {
                partnerId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("partner_id");
            }
            catch(PackageManager.NameNotFoundException e) {
                AppLogger.error("appStarted>> Failed to load meta-data, NameNotFound: " + e.getMessage());
            } catch (NullPointerException e) {
                AppLogger.error("appStarted>> Failed to load meta-data, NullPointer: " + e.getMessage());
            }

            // Only a null partnerId stops the call with 0; if the lookup threw, the value left
            // from an earlier call is used.
            if (partnerId == null) {
                return 0;
            }
        }
        else {
            partnerId = String.valueOf(partnerIdInt);
        }

        AdLogger.info("partner_id=["+partnerId+"]");

        // 광고 id 로드
        advertisingId = context.getSharedPreferences("AdverID", Context.MODE_PRIVATE).getString("AdverNo", null);

        AdLogger.info("advertising_id=["+advertisingId+"]");

        XmlApiRequest request = new XmlApiRequest();
        request.function = "app_started";

        request.putParam("app_id", partnerId);
        request.putParam("phone_number", phoneNumber);
        // 기기 아이디 서버 전송
        request.putParam("device_id", deviceId);
        // 광고아이디 서버 전송
        if( advertisingId != null ){
            request.putParam("advertising_id", advertisingId);
        }

        XmlApiRequest result = null;
        // HTTP 객체 생성
        HttpClient client = null;

        try {
            AppLogger.info("appStarted>> NetWork Start!!");
            // Create a request
            HttpUriRequest httpRequest = request.createRequest();

            AppLogger.debug("appStarted>> network send " + request.getClass().getSimpleName());
            request.requestUrl = httpRequest.getURI().toASCIIString();
            AppLogger.debug("appStarted>> network detail uri " + httpRequest.getURI().toASCIIString());

            client = new DefaultHttpClient();

            // Expect-continue is off, so the body goes out at once instead of waiting for a 100
            // Continue reply.
            client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

            // Both the connect and read timeouts are 10000 ms, so a dead server ends up in the
            // ConnectTimeoutException or SocketTimeoutException branch after about 10 s.
            client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000); // 10초
            client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000); // 10초

            // Execute a request and wait for a response
            HttpResponse response = client.execute(httpRequest);

            AppLogger.info("appStarted>> network parsing start " + request.getClass().getSimpleName());

            // Parse the response
            HttpEntity entity = response.getEntity();
            result = new XmlApiRequest();
            result.function = request.function;
            result.parse(entity);

            client.getConnectionManager().shutdown();

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            AppLogger.error(e.toString());
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            AppLogger.error(e.toString());
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AppLogger.error(e.toString());
        } catch (ResponseParseException e1) {
            e1.printStackTrace();
            AppLogger.error(e1.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(e.toString());
        }

        // For example, a successful reply carrying status 1 returns 1, and a timeout returns -1.
        if (result != null && result.success) {
            status = result.getInteger("status");
        } else {
            status = -1;
        }

        return status;
    }

    // Returns custId encrypted with the one-argument form, or "" if encryption throws.
    public static String getEncodedCustId() {
        String encoded = "";

        try {
            encoded = StringCipher.encrypt(custId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encoded;
    }

    // Builds a check_popup_ad request and sends it asynchronously; the reply reaches
    // resultCallback. The caller's listener is kept in popupListener for later results, including
    // the 99 from closeAdPopup. Requires a context, a custId from setCustId, and a string
    // partner_id in meta-data.
    public static final void getAdsyncPopupList(Context ctx, ResultListener callback) {
        if (ctx == null) {
            AppLogger.error("getAdsyncPopupList>> Context is null!!");
            return;
        }

        if (custId == null) {
            AppLogger.error("getAdsyncPopupList>> cust_id is null!!");
            return;
        }

        try {
            ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Here partner_id is read only as a string; getString returns null when the key is
            // missing or holds another type, and a null stops the call.
            partnerId = applicationInfo.metaData.getString("partner_id");
        }
        catch(PackageManager.NameNotFoundException e) {
            AppLogger.error("getAdsyncPopupList>> Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            AppLogger.error("getAdsyncPopupList>> Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        if (partnerId == null) {
            AppLogger.error("getAdsyncPopupList>> partner_id is null!!");
            return;
        }

        AppLogger.info("getAdsyncPopupList>> partner_id:"+partnerId);
        
        // As in appStarted, the saved advertising id is read from preferences and sent only when
        // present.
        advertisingId = ctx.getSharedPreferences("AdverID", Context.MODE_PRIVATE).getString("AdverNo", null);

        // 휴대폰 번호 가져오기
        TelephonyManager tMgr =(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);

        phoneNumber = tMgr.getLine1Number();

        if (phoneNumber == null || phoneNumber.trim().length() == 0) {
            // 휴대폰 번호가 없을 경우 빈 값으로 둔다.
            phoneNumber = "";
        }

        try {
            // 휴대폰번호 암호화
            phoneNumber = StringCipher.encrypt(phoneNumber, true);

            phoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 기기 아이디 가져오기
        deviceId = tMgr.getDeviceId();

        // 기기 아이디가 null일 경우
        if (deviceId == null) {
            // null일 경우 ""
            deviceId = "";
        }

        // 기기아이디가 널이 아닐경우
        else {
            // USIM이 인식도지 않은 경우 ""
            if (tMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                deviceId = "";
            }

            // USIM이 인식되었을 경우
            else {
                deviceId = tMgr.getDeviceId();
            }
        }

        if (deviceId.equals("")) {
            deviceId = ((WifiManager)ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        AppLogger.info("device_id: " + String.format("origin => %s", deviceId));

        // Unlike appStarted, the device id here is encrypted with the one-argument form and not
        // URL-encoded.
        try {
            // 기기아이디 암호화
            deviceId = StringCipher.encrypt(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // context and popupListener are set just before sending, so listeners invoked by the reply
        // use this call's values.
        context = ctx;
        popupListener = callback;

        XmlApiRequest request = new XmlApiRequest();
        request.function = "check_popup_ad";

        // 프팡 광고 partner_id
        request.putParam("partner_id", partnerId);

        // 핸드폰 번호
        request.putParam("phone_number", phoneNumber);

        // DEVICE_ID (암호화)
        request.putParam("device_id", deviceId);

        if( advertisingId != null )
            request.putParam("advertising_id", advertisingId);

        // 사용자 ID
        request.putParam("cust_id", custId);

        // 앱스토어 정보
        request.putParam("market", market == null ? "" : market);

        request.putParam("sdk_os", "A");

        BrabelorApi.send(ctx, resultCallback, request);
    }

    // Opens the list with test false, so useDevServer is cleared.
    public static final void showAdsyncListWithTitle(Context ctx, String title) {
        showAdsyncList(ctx, title, false);
    }

    // Starts the advertising id fetch without waiting for it and opens PartnerWebActivity at once.
    // It passes custId, market, the test flag and a title when one is non-empty. It also sets the
    // static useDevServer flag from test, which remains set after this call.
    private static final void showAdsyncList(Context ctx, String title, boolean test) {
    	// Param check
        if (ctx == null) {
            AppLogger.error("showAdsyncList2>> Context is null!!");
            return;
        }

        context = ctx;

        if (!isWifiConnected() && !isMobileConnected()) {
            AppLogger.info("showAdsyncList2>> Wifi 혹은 모바일 네트워크 연결 확인하세요!!!");
            return;
        }

        fetchAdId(context);

        Intent intent = new Intent(ctx, PartnerWebActivity.class);
        intent.putExtra("com.brabelor.cust_id", custId);

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("com.brabelor.title", title);
        }
        BrabelorApi.useDevServer = test;

        intent.putExtra("com.brabelor.market", market);
        intent.putExtra("com.brabelor.test", test);
        ctx.startActivity(intent);
    }

    /**
     * 추후 전달할 파라미터에 대한 설정
     *
     * @param custId
     */
    public static final void setCustId(String custId) {
        AdSdk.custId = custId;
    }

    /**
     * 앱 캠페인 광고가 오픈됨을 서버에 전달한다.
     *
     * @param openNo 앱 캠페인 광고가 오픈됨을 서버에 전달하기 위한 열린 광고 분류번호
     * @param adNo   광고 식별번호
     */
    public static void reportOpen(String openNo, String adNo) {
        // action : set_open, partner_id,
        // cust_id(암호화) 사용자 id, open_no(광고열람 순번), ad_no(광고 식별번호)
        Map<String, String> params = new HashMap<String, String>();
        // partnerId and context come from earlier calls; no success listener is passed, so only
        // errors reach requestErrorListener.
        params.put("partner_id", partnerId);
        params.put("cust_id", getEncodedCustId());
        params.put("open_no", openNo);
        params.put("ad_no", adNo);
        new ApiClient(context).sendRequest("set_open", params, null, requestErrorListener);
    }

    /**
     * 앱 캠페인 광고가 클릭됨을 서버에 전달한다.
     *
     * @param openNo  앱 캠페인 광고가 클릭됨을 서버에 전달하기 위한 클릭된 분류번호
     * @param adNo    광고 식별번호
     */
    public static void reportClick(String openNo, String adNo) {
        // action : set_click, partner_id,
        // cust_id(암호화) 사용자 id, open_no(광고열람 순번), ad_no(광고 식별번호)
        // android_ad_id(광고아이디)
        Map<String, String> params = new HashMap<String, String>();
        params.put("partner_id", partnerId);
        params.put("cust_id", getEncodedCustId());
        params.put("open_no", openNo);
        params.put("ad_no", adNo);
        // Unlike reportOpen, this also sends the current advertisingId field, which may be null.
        params.put("android_ad_id", advertisingId);
        new ApiClient(context).sendRequest("set_click", params, null, requestErrorListener);
    }

    /**
     * 로그 출력 여부를 설정합니다.
     *
     * @param isEnabled 로그 출력 여부
     */
    public static final void setLogEnabled(boolean isEnabled) {
        AppLogger.setLogEnabled(isEnabled);
    }

    public static final void setPopupEnabled(boolean isEnabled) {
        popupEnabled = isEnabled;
    }

    public static void closeAdPopup() {
        // Reports 99 to the listener registered by getAdsyncPopupList, distinct from the 0 that
        // PopupResponseListener reports when a reply arrives; getAdsyncPopupList must have run
        // first.
        popupListener.onResult(AdSdk.context, 99);
    }

    static void fetchAdId(Context ctx) {
        // Each call starts a new AdIdFetchThread and returns at once.
        AdIdFetchThread fetchThread = new AdIdFetchThread(ctx);
        fetchThread.start();
    }

    static void saveAdvertisingId(String advertisingId) {
        // 로컬에 램에서 광고 ID 번호 불러오기
        SharedPreferences savedData = context.getSharedPreferences("AdverID", Context.MODE_PRIVATE);
        savedData.getString("AdverNo", null);

        // 로컬에 AdverNo 키로 저장된 광고번호를 잘라낸다.
        SharedPreferences.Editor editor = savedData.edit();
        // clear() empties the whole AdverID file on commit before the new value is applied, so
        // AdverNo is the only key left; commit writes synchronously.
        editor.clear();
        editor.remove("AdverNo");
        editor.putString("AdverNo", advertisingId);
        editor.commit();
    }

    static String encodeAdvertisingId(String originId) {
        // On failure the partial value is returned: if encryption throws, the original id comes
        // back unchanged; if only URL encoding throws, the encrypted but unencoded string is
        // returned.
        String encodedId = originId;

        try {
            AdLogger.info("adver_id=["+originId+"]");

            // id 암호화
            encodedId = StringCipher.encrypt(encodedId, true);

            encodedId = URLEncoder.encode(encodedId, "UTF-8");
        } catch (Exception e) {
            // nothing we can do
            e.printStackTrace();
        }

        return encodedId;
    }

    static void setAdIdReady(boolean adIdReady) {
        AdSdk.adIdReady = adIdReady;
    }

    static boolean isAdIdReady() {
        return adIdReady;
    }

    private static boolean isWifiConnected() {
        boolean result = false;

        // Reads the static context, so it must be set first; a device without this network type
        // yields null info and false.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            AppLogger.info("isOnline : TYPE_WIFI");
            result = true;
        }

        return result;
    }

    private static boolean isMobileConnected() {
        boolean result = false;

        // Same as the Wi-Fi check but for TYPE_MOBILE; isConnectedOrConnecting also counts a
        // network that is still connecting.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            AppLogger.info("isOnline : TYPE_MOBILE");
            result = true;
        }

        return result;
    }
}
