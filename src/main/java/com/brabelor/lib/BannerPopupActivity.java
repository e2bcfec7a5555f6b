/*
 * Shows a full-screen white popup with a banner image loaded from a URL in the launching Intent, a
 * centred spinner and a close button. onCreate fetches the shared Volley ImageLoader before
 * building the layout, because the image view needs the loader. The open report fires only when an
 * image URL is present, taps on the image are handled only when a landing URL is present, and
 * destroying the activity tells AdSdk the popup closed.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brabelor.api.VolleyManager;

public class BannerPopupActivity extends Activity {

    private ImageLoader imageLoader;

    private void buildLayout() {
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        ProgressBar progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // A nonzero anchor turns this boolean rule on, so the spinner sits in the centre while the
        // image loads.
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        progressBar.setLayoutParams(progressLayoutParams);

        String imgUrl       = getIntent().getStringExtra("com.brabelor.img_url");
        String landingUrl   = getIntent().getStringExtra("com.brabelor.landing_url");
        String openNo       = getIntent().getStringExtra("com.brabelor.open_no");
        String adNo         = getIntent().getStringExtra("com.brabelor.ad_no");

        NetworkImageView imageView = new NetworkImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An empty or missing image URL leaves the view blank and skips AdSdk.reportOpen, so an
        // open is counted only when an image is actually requested.
        if(!TextUtils.isEmpty(imgUrl)) {
            imageView.setImageUrl(imgUrl, this.imageLoader);
            AdSdk.reportOpen(openNo, adNo);
        }
        // Without a landing URL the image gets no click listener and taps do nothing.
        if(!TextUtils.isEmpty(landingUrl)) {
            imageView.setOnClickListener(new LandingClickListener(this, landingUrl, openNo, adNo));
        }

        ImageButton closeButton = new ImageButton(this);
        closeButton.setBackgroundResource(0);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams closeBtnLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // A zero anchor leaves CENTER_IN_PARENT off, so only ALIGN_PARENT_RIGHT applies and the
        // button sits in the top-right corner.
        closeBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        closeButton.setLayoutParams(closeBtnLayoutParams);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // Later children draw over earlier ones, so the close button stays above the image and the
        // image above the spinner.
        rootLayout.addView(progressBar);
        rootLayout.addView(imageView);
        rootLayout.addView(closeButton);
        setContentView(rootLayout);
    }

    final void openLandingUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity( intent );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which buildLayout calls at its
        // end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.imageLoader = VolleyManager.getInstance(this).getImageLoader();

        Log.d("adsync", "BannerPopUp CReate!");

        buildLayout();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destruction, whether it comes from the close button, the back key or the
        // system.
        AdSdk.closeAdPopup();
        super.onDestroy();
    }
}
