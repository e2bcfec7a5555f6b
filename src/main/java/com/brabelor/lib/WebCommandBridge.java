/*
 * Carries commands from the offerwall page to native code and sends results back by loading
 * javascript: URLs into the WebView. The page calls alert() with text starting app_cmd>;
 * PartnerChromeClient passes it to parseCommand, which fills parameters, then calls
 * dispatchAction, which branches on the action key. Replies go to page functions such as
 * setAdvertisingID, setPhoneNumber, setDeviceID and confirm_coupon, with identifiers encrypted by
 * StringCipher and URL-encoded. Context and WebView are static, so the most recently constructed
 * bridge decides where every instance and static path writes.
 */
package com.brabelor.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.brabelor.api.log.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 웹뷰와 연동하여 네이티브 기능을 호출해 주는 클래스.
 */
public class WebCommandBridge {

    /**
     * Key/value pairs of the last command; parseCommand replaces them and dispatchAction reads
     * them, so the two must run in that order for each message.
     */
    public Hashtable parameters = new Hashtable();

    private PackageManager packageManager;
    /**
     * Static but set by the constructor, so a newer bridge overwrites these for all instances and
     * for the static sendAdvertisingId.
     */
    private static Context context;
    private static WebView webView;

    /**
     * Written by AdvertisingIdThread and AdvertisingIdHandler respectively.
     */
    static AdvertisingIdInfo advertisingInfo = null;
    static String advertisingId = null;

    // 쿠폰노출 광고번호 저장변수
    private String adNo;

    public WebCommandBridge(Context context, PackageManager packageManager, WebView webView) {
        this.context = context;
        this.packageManager = packageManager;
        this.webView = webView;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first uses this class, such
     * as the main thread running PartnerWebActivity.onCreate, so replies reach the WebView on that
     * thread.
     */
    static Handler handler = new AdvertisingIdHandler();

    // 웹뷰에 Advertising ID 를 넘겨준다.
    static void sendAdvertisingId(String adverId) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(adverId == null) {
            // A null ID is concatenated as the text null inside the quotes, so the page receives
            // the string 'null'.
            webView.loadUrl("javascript:setAdvertisingID(" + "'" + adverId + "'" + ");");
        } else {
            try {
                // The ID is encrypted by StringCipher and URL-encoded, which escapes quotes so it
                // fits inside a single-quoted JavaScript string; on any failure nothing is sent.
                String encodedAdverId = URLEncoder.encode(StringCipher.encrypt(adverId), "UTF-8");
                webView.loadUrl("javascript:setAdvertisingID(" + "'" + encodedAdverId + "'" + ");");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 지정된 packageName 이 디바이스에 설치되었는지 확인한다.
    private boolean isPackageInstalled(String packageName) {
        boolean ret = false;

        AppLogger.debug("isSystemPackage");

        int flags = 0;
        // Flags 0 returns basic PackageInfo for every installed package; the loop stops at the
        // first exact name match, and a null packageName yields false.
        List packages = packageManager.getInstalledPackages(flags);
        AppLogger.info("appinfo: " + packages);
        for(int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);

            if(packageInfo.packageName.equals(packageName)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    // 웹뷰에서 요청한 명령을 수행한다.
    @SuppressLint("DefaultLocale")
    public void dispatchAction() {

        // Every value is a raw string from parseCommand; a command without an action key does
        // nothing.
        String action = (String) parameters.get("action");

        AdLogger.log("action=[" + action + "]");
        if(action == null) {
            return;
        }

        // 브라우저를 닫는다.
        if(action.equals("close")) {

            ((Activity) context).finish();
        }

        else if( action.equals("popopen") ) {
            // 광고 리스트 에서 광고를 선택 하였을 경우
            String popupNo = (String)parameters.get("pno");
            // The pno value comes straight from the command and is not checked before it is
            // stored.
            AppLogger.debug("doAlert>> popopen.pno: " + popupNo);

            // 팝업 번호 저장
            SharedPreferences pref = context.getSharedPreferences("PopupData",Context.MODE_PRIVATE);            
            AppLogger.debug("doAlert>> PopupData.PopupNo: " + pref.getString("PopupNo", null));
            SharedPreferences.Editor edit = pref.edit();
            // clear() wipes the whole PopupData file before writing, so only the latest PopupNo is
            // kept; a missing pno means putString with null, which removes the key.
            edit.clear();
            edit.remove("PopupNo");
            edit.putString("PopupNo", popupNo);
            edit.commit();

        }

        else if( action.equals("popclose") ) {
            // popupActivity 종료
            ((PartnerWebActivity) context).finish();
        }

        // parameters 의 url 로 지정된 주소를 띄운다.
        else if(action.equals("browse")) {
            String toURL = (String) parameters.get("url");
            // The url parameter is Base64 text; a missing or empty one decodes to an empty string.
            toURL = decodeBase64(toURL);
            Log.d("WebCommand", "toUrl = " + toURL);

            Uri uriUrl = Uri.parse(toURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);

            try
            {
                context.startActivity(intent);
            }
            catch(Exception e) {
                // Any failure to start the view is swallowed; only a tstore: URL shows a message
                // asking the user to install that store first.
                if (toURL.startsWith("tstore:") == true)
                {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
                    alert_confirm.setTitle("알림")
                            .setMessage("티스토어가 설치되어 있지 않습니다.\n티스토어 설치 후 다시 하십시오")
                            .setPositiveButton(android.R.string.ok, null)
                            .setCancelable(false);

                    alert_confirm.create();
                    alert_confirm.show();
                }
            }
        }
        // 해당 쿠폰이 설치되었는지 확인
        else if(action.equals("installed")) {
            String packageName = (String) parameters.get("package_name");

            // Answers through confirm_coupon(true) or confirm_coupon(false) on the page.
            confirmCouponInstalled(packageName);
        }

        // market:// 로 시작하는 url이 불리면 해당 마켓을 띄운다.
        else if(action.equals("market")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = (String) parameters.get("url");
            url = decodeBase64(url);
            AppLogger.debug("WebCommand " + String.format("market=> %s", url));
            if(url.startsWith("market://")) {
                intent.setData(Uri.parse(url));
                // NEW_TASK lets the store activity start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // package_name 을 저장된 패키지 목록에 추가한다.
        else if(action.equals("packadd")) {
            String packname = (String) parameters.get("package_name");

            SharedPreferences pref = context.getSharedPreferences("PackageList", Context.MODE_PRIVATE);

            // PackageList를 ArrayList로 변환
            ArrayList<String> packageList = new ArrayList<String>();
            // The list is stored as PL_size plus keys PN_0 to PN_(size-1); for example, size 2
            // with PN_0 and PN_1 becomes size 3 with the new name at PN_2. Duplicate names are not
            // filtered.
            int size = pref.getInt("PL_size", 0);
            for(int i = 0; i < size; i++) {
                String data = pref.getString("PN_" + i, null);
                packageList.add(data);
            }

            AppLogger.debug("doAlert>> PackageList: " + packageList.toString());
            packageList.add(packname);
            AppLogger.debug("doAlert>> PackageList + package_name: " + packageList.toString());

            // 재저장
            SharedPreferences.Editor edit = pref.edit();
            // clear() drops every key, so the loop must rewrite the whole list from index 0
            // together with the new size.
            edit.clear();
            edit.putInt("PL_size", packageList.size());
            for(int i = 0; i < packageList.size(); i++) {
                edit.remove("PN_" + i);
                edit.putString("PN_" + i, packageList.get(i));
            }
            edit.commit();
        }

        // 웹뷰에 광고아이디를 전송한다.
        else if(action.equals("advertising_id")) {
            Context appContext = this.context.getApplicationContext();
            // The lookup runs on its own thread with the application context, and the reply
            // arrives later through handler and sendAdvertisingId.
            new AdvertisingIdThread(this, appContext).start();
        }

        // 웹뷰에 사용자의 전화번호를 전송한다.
        else if(action.equals("phone_number")) {
            Context appContext = this.context.getApplicationContext();
            TelephonyManager telManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String line1Number = telManager.getLine1Number();
            // A missing or blank number sends no reply at all.
            if(line1Number == null || line1Number.trim().length() == 0) {
                return;
            }
            try {
                // Same encrypt-then-URL-encode path as the advertising ID, replying through
                // setPhoneNumber.
                String encodedLine1Number = URLEncoder.encode(StringCipher.encrypt(line1Number), "UTF-8");
                webView.loadUrl("javascript:" + "setPhoneNumber(" + "'" + encodedLine1Number + "'" + ");");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 웹뷰에 사용자의 디바이스 ID를 전송한다.
        else if(action.equals("device_id")) {
            Context appContext = this.context.getApplicationContext();
            TelephonyManager telManager = null;
            String deviceID = null;

            WifiManager wifi = null;
            WifiInfo wifiinfo = null;
            String macaddr = null;

            telManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

            // The telephony device ID is used only when it exists and a SIM is present; otherwise
            // deviceID becomes empty and the Wi-Fi MAC address is tried next.
            if(telManager.getDeviceId() == null) {
                deviceID = "";
            } else {
                if(telManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) { // SIM 없음
                    deviceID = "";
                } else {
                    deviceID = telManager.getDeviceId();
                }
            }

            // 디바이스 ID 를 얻지 못하면 MAC 주소를 사용한다.
            if(deviceID.equals("")) {
                wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                wifiinfo = wifi.getConnectionInfo();
                macaddr = wifiinfo.getMacAddress();
                deviceID = macaddr;
            }

            AppLogger.debug("device_id: " + String.format("origin => %s", deviceID));

            try {
                // Same encrypt-then-URL-encode path as phone_number, replying through setDeviceID.
                String encodedDeviceId = URLEncoder.encode(StringCipher.encrypt(deviceID), "UTF-8");
                webView.loadUrl("javascript:" + "setDeviceID(" + "'" + encodedDeviceId + "'" + ");");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (action.equals("toast")) {
            try {
                String text = (String) parameters.get("text");
                // The text is URL-decoded as UTF-8, so '+' becomes a space and %XX sequences
                // become characters before the toast shows.
                showToast(URLDecoder.decode(text, "utf8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        else if (action.equals("clipboard")) {
            // ClipData and this ClipboardManager exist only from API 11, so older devices ignore
            // the command.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    String text = (String) parameters.get("text");

                    String decodedText = URLDecoder.decode(text, "utf8");
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", decodedText);
                    clipboard.setPrimaryClip(clip);

                    showToast("클립보드에 복사되었습니다.");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
        else if(action.equals("set_ad")) {
            // Only stored here; getAdNo returns it later.
            String adNo = (String) parameters.get("ad_no");
            setAdNo(adNo);
        }
    }

    // 액션을 파싱해서 dispatchAction()를 호출할 수 있는 상태로 만들어준다.
    public boolean parseCommand(String message) {

        boolean result = false;

        // Messages without the prefix return false and leave parameters untouched; the caller then
        // shows them as ordinary alerts.
        if( message.startsWith("app_cmd>") ) {
            // Clearing first keeps keys from an earlier command out of this one.
            parameters.clear();

            String[] paramList = message.substring("app_cmd>".length()).split("\\&");
            for(int i = 0; i < paramList.length; i++) {
                // Each piece splits at '='; pieces without one are dropped and only text up to the
                // next '=' is kept, so action=browse&x gives just {action=browse}. A repeated key
                // keeps its last value.
                String[] params = paramList[i].split("\\=");
                if(params.length >= 2) {
                    parameters.put(params[0], params[1]);
                }

            }
            result = true;
        }

        return result;
    }

    // 전달된 광고번호를 갖는다.
    public String getAdNo() {
        return this.adNo;
    }

    // 전달된 패키지명으로 쿠폰이 설치됬는지 체크해서 웹뷰에 콜백해준다.
    public void confirmCouponInstalled(String packageName) {
        // Runs synchronously on the caller's thread, so the reply is loaded before dispatchAction
        // returns.
        boolean isInstalled = isPackageInstalled(packageName);
        AppLogger.debug("javascript:confirm_coupon(" + isInstalled + ");");
        webView.loadUrl("javascript:confirm_coupon(" + isInstalled + ");");
    }

    public String decodeBase64(String encodedData) {
        String decodedData = "";
        // Null or empty input returns an empty string; the bytes and the result use the platform
        // default charset.
        if(encodedData != null && encodedData.length() >= 1) {
            // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which propagates
            // out of dispatchAction to its caller.
            byte[] bData = Base64.decode(encodedData.getBytes(), Base64.DEFAULT);
            decodedData = new String(bData);
        }
        return decodedData;
    }

    // 전달된 광고번호를 할당한다.
    public void setAdNo(String adNo) {
        this.adNo = adNo;
    }

    public void showToast(String text) {
     Toast.makeText( context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

}
