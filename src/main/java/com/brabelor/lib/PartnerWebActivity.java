/*
 * Hosts the offerwall page in a full-screen WebView. onCreate builds the layout, creates the
 * WebCommandBridge for the view, builds the start URL from Intent extras and manifest meta-data,
 * configures the WebView, attaches PartnerChromeClient and PartnerWebViewClient, then loads the
 * page. Those clients write progressDialog and dialog here, and onDestroy dismisses both and
 * destroys the WebView. homeUrl feeds both the start URL and the geolocation origin check.
 */
package com.brabelor.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brabelor.api.log.AppLogger;

public class PartnerWebActivity extends Activity {

    /**
     * progressDialog is written by PartnerWebViewClient and dialog by PartnerChromeClient; only
     * the latest dialog of each kind is held.
     */
    ProgressDialog progressDialog = null;
    Dialog dialog = null;

    private WebView webView;
    private LinearLayout rootLayout;
    // 오퍼월 페이지 서버 (설정: 호스트가 바꾼다)
    public static String homeUrl = "http://partner.offerwall.example";
    WebCommandBridge bridge;

    @Override
    public void onBackPressed() {
        String url = webView.getUrl();
        // Back closes the activity when there is no URL, on any page whose URL contains
        // cpn_detail.php, or when there is no history; otherwise it steps back one page in the
        // WebView.
        if(url == null || url.indexOf("cpn_detail.php") >= 0 || !webView.canGoBack()) {
            super.onBackPressed();
        }else{
            webView.goBack();
        }

    }

    // 웹사이트를 로딩한다.
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_PROGRESS);


        LinearLayout.LayoutParams rootLayoutParam =
            new LinearLayout.LayoutParams (
                    LinearLayout.LayoutParams.FILL_PARENT, // 가로 크기
                    LinearLayout.LayoutParams.FILL_PARENT  // 세로 크기
            );

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setLayoutParams(rootLayoutParam);

        // 웹뷰를 루트 레이아웃에 넣는다.
        webView = new WebView(this);
        rootLayout.addView(webView);
        setContentView(rootLayout);
        // An explicit title extra overrides the activity label.
        if (getIntent().hasExtra("com.brabelor.title")) setTitle(getIntent().getStringExtra("com.brabelor.title"));

        // Created before loadUrl, because PartnerChromeClient reads activity.bridge as soon as the
        // page alerts; the constructor also replaces the bridge's static context and WebView.
        bridge = new WebCommandBridge(this, getPackageManager(), webView);




        String title_bar_color = "";
        String partner_id = getIntent().getStringExtra("com.brabelor.partner_id");
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            title_bar_color = info.metaData.getString("title_bar_color");
            // An Intent partner_id wins, and the manifest value is used only when that extra is
            // absent. A missing metaData bundle throws NullPointerException, which is logged and
            // leaves title_bar_color empty.
            if (partner_id == null) partner_id = info.metaData.getString("partner_id");
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            AppLogger.error("Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        // Values taken from extras are URL-encoded; sdk_ver and sdk_os are fixed, and
        // title_bar_color is appended exactly as read.
        String load_url = homeUrl + "/partner/api_main.php" +
                "?partner_id=" + Uri.encode(partner_id) +
                "&cust_id=" + Uri.encode(getIntent().getStringExtra("com.brabelor.cust_id")) +
                "&market=" + Uri.encode(getIntent().getStringExtra("com.brabelor.market")) +
                "&sdk_ver=" + "3.7" +
                "&sdk_os=A" +
                "&ad_no=" + Uri.encode(getIntent().getStringExtra("com.brabelor.ad_no")) +
                "&title_bar_color=" + title_bar_color;

        WebSettings webSetting = webView.getSettings();

        webSetting.setJavaScriptEnabled(true);// JS 실행 가능하도록 설정
        webSetting.setSupportMultipleWindows(true); // 새창 띄우기 허용 여부
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 자바스크립트
                                                                   // 새창 띄우기(멀티뷰)
                                                                   // 허용 여부

        // 지오로케이션기능을 사용하도록 만든다.
        webSetting.setGeolocationEnabled(true);

        // 캐시가 있으면 캐시를 우선 사용한다.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);// 가로 스크롤 제거

        // 지오로케이션 데이터베이스 경로를 지정한다.
        webSetting.setGeolocationDatabasePath(getApplicationContext().getDir("geolocation", MODE_PRIVATE).getPath());


        // The chrome client handles alerts, confirms and location prompts; the view client keeps
        // navigation inside this view and drives the progress dialog.
        webView.setWebChromeClient( new PartnerChromeClient(this) );

        webView.setWebViewClient( new PartnerWebViewClient(this) );

        webView.requestFocus(View.FOCUS_DOWN);
        webView.loadUrl(load_url);

    }
    @Override
    protected void onDestroy() {

        // 프로그래스다이얼로그가 실행되고 있으면 끝낸다.
        if (progressDialog != null) {
            // Dismissing before super.onDestroy keeps dialog windows from outliving this activity.
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if(webView != null) {
            // Removed from the layout and emptied before destroy(), after which the view must not
            // be used.
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

}
