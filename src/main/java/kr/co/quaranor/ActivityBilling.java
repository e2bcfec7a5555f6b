/*
 * Runs the point-purchase screen, choosing the payment route for each purchase and keeping the
 * shown point balance and VIP status current. onCreate picks a layout from the "type" extra and
 * the server-purchase mode, then shows or hides the payment and free-point controls from BasicInfo
 * flags. It also builds a BillingHelper, whose setup starts only when BasicInfo.toastEnabled is
 * set. In server mode a purchase is sent to purchase_temp.php; otherwise it goes straight into the
 * helper's purchase flow. A finished purchase is posted to purchase.php and held in purchasedItems
 * until consume is called with its order id, and all server replies reach the one BillingHandler.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.Purchase;

public class ActivityBilling extends Activity {

	/**
	 * These constants take their values once, when this class is initialised, so later changes to
	 * the BasicInfo fields are not seen here.
	 */
	final static String SKU_FIRST = BasicInfo.skuFirst;
	final static String SKU_SECOND = BasicInfo.skuSecond;
	final static String SKU_THIRD = BasicInfo.skuThird;
	final static String SKU_FOURTH = BasicInfo.skuFourth;
	final static String SKU_FIFTH = BasicInfo.skuFifth;

	TextView pointsText;
	RadioGroup goodsGroup;
	TextView vipText;
	Button vipButton;
	
	kr.co.quaranor.util.BillingHelper billingHelper;
	
	BillingHandler responseHandler;
	OkCancelDialog errorDialog;
	
	// Purchases sent to the server, waiting to be consumed
	private List purchasedItems = new ArrayList();

	/**
	 * Reset to false on every onResume, just before the cash request is sent.
	 */
	boolean loading = false;
	
	/**
	 * Each listener is built while the activity object is constructed and gets this activity, so
	 * the listeners exist before onCreate has found any views.
	 */
	private View.OnClickListener googleClickListener = new BillingPurchaseClickListener(this);
	private View.OnClickListener freePointClickListener = new BillingClickListener(this);
	private View.OnClickListener vipClickListener = new VipButtonListener(this);
	
	kr.co.quaranor.util.BillingListener inventoryListener = new BillingInventoryListener(this);
	kr.co.quaranor.util.PurchaseFinishedListener purchaseFinishedListener = new BillingPurchaseListener(this);
	kr.co.quaranor.util.ConsumeFinishedListener consumeFinishedListener = new BillingConsumeListener(this);
    private DialogButtonListener errorDialogListener = new BillingDialogListener(this);
    
	// Update point balance
	final void updatePoint() {
		// Formats cashBalance with the shared integerFormat and puts it into the bill_point text.
		// pointsText must already be set, so this works only after onCreate's findViewById.
		pointsText.setText(String.format(getResources().getString(R.string.bill_point), BasicInfo.integerFormat.format(BasicInfo.cashBalance)));
	}

	// Hashed time stamp and user index, followed by their own hash
	final String makeSignedToken() {
		// Stays null if either hash call returns null, so callers must handle a null token.
		String result = null;
		String currentTime = BasicInfo.hashMd5(String.valueOf(System.currentTimeMillis()));
		if(currentTime != null) {
			// The token is the hash of the time, then userIndex, then a hash of those two joined,
			// so a receiver can recompute the trailing hash from the leading part.
			String data = currentTime + BasicInfo.userIndex;
			String sign = BasicInfo.hashMd5(data);
			if(sign != null) {
				result = data + sign;
			}
		}
		return result;
	}
	
	// V.I.P. Time 표시
	void showVipTime(String t) {
		vipText.setVisibility(View.VISIBLE);
		vipButton.setVisibility(View.VISIBLE);
		// A null t means no remaining time was given, so the texts depend on isNotExpired. With a
		// non-null t, the time goes into bill_vip_remain and the button always reads bill_vip_add.
		if(t == null) {
			if(BasicInfo.isNotExpired()) {
				vipText.setText("");
				vipButton.setText(getResources().getString(R.string.bill_vip_add));
			}
			else {
				vipText.setText(getResources().getString(R.string.bill_vip_no));
				vipButton.setText(getResources().getString(R.string.bill_vip));
			}
		}
		else {
			vipText.setText(String.format(getResources().getString(R.string.bill_vip_remain), t));
			vipButton.setText(getResources().getString(R.string.bill_vip_add));
		}
	}

	// Store purchase information to Server
	void sendPurchase(Purchase p) {
		// Added before the request starts so that consume can find it by order id when the reply
		// arrives. If no reply ever comes, the entry stays here for the life of this activity.
		purchasedItems.add(p);
		// The reply goes to responseHandler, which onCreate creates, so this must not run before
		// onCreate.
		HttpRequestThread request = new HttpRequestThread(responseHandler, BasicInfo.serverUrl + "purchase.php");
		request.addParameter("user_index", BasicInfo.userIndex);
		request.addParameter("user_passwd", BasicInfo.userPassword);
		request.addParameter("item_type", p.getItemType());
		request.addParameter("order_id", p.getOrderId());
		request.addParameter("sku_name", p.getSku());
		request.addParameter("purchase_token", p.getToken());
		if(BasicInfo.isGlobalEdition()) { request.addParameter("locale", String.valueOf(BasicInfo.currentLocale)); }
		request.start();
	}
	
	// Purchase and record
	final void purchase(String sku) {
		// The wait screen comes up first. In direct mode, only the catch below takes it down here.
		setWaitScreen(true);
		
		// Server mode sends only the sku to purchase_temp.php; it starts no helper flow here and
		// sends no payload.
		if(BasicInfo.usesServerPurchase()) {
			HttpRequestThread request = new HttpRequestThread(responseHandler, BasicInfo.serverUrl + "purchase_temp.php");
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.addParameter("sku_name", sku);
			request.start();
		}
		else {
			// Must match the string verifyDeveloperPayload builds: prefix "x" and user "42" give
			// "x42" on both sides.
			String payload = BasicInfo.fileNamePrefix + BasicInfo.userIndex;
			try {
				// 10001 is the request code given to the helper. onActivityResult forwards every
				// result to the helper except those with code 10002.
				billingHelper.launchPurchaseFlow(this, sku, 10001, purchaseFinishedListener, payload);
			}
			catch(IllegalStateException e) {
				setWaitScreen(false);
				e.printStackTrace();
				showError(getResources().getString(R.string.bill_title), "결제 모듈이 세팅되지 않아 결제를 진행할 수 없습니다.");
			}
		}
	}
	
	// Consume it!
	final void consume(String pt) {
		// pt is compared with each held purchase's order id. An unknown id does nothing and shows
		// no wait screen.
		for(int i = 0; i < purchasedItems.size(); i++) {
			if(((Purchase)purchasedItems.get(i)).getOrderId().equals(pt)) {
				Log.d("ActivityBilling", "Do Consume it.");
				setWaitScreen(true);
				// The purchase is passed on before it is removed. Once removed, a failed consume
				// cannot be retried from this list.
				billingHelper.consumeAsync((Purchase)purchasedItems.get(i), consumeFinishedListener);
				purchasedItems.remove(i);
				// Stops the loop right after the removal, so the shifted indices are never walked.
				break;
			}
		}
	}
	
	public void showToast(final String msg) {
		if(msg == null || this == null) return; 
		Toast.makeText(ActivityBilling.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Show Error Dialog
	 * @param title Dialog's Title String
	 * @param message Error Message
	 */
	void showError(final String title, final String message) {
		// Each call builds a new dialog and overwrites errorDialog. The cancel text is empty and
		// errorDialogListener handles the buttons.
		Log.e("ActivityBilling", "**** Billing Error: " + message);
		errorDialog = new OkCancelDialog(this);
		errorDialog.setTitle(title);
		errorDialog.setMessage(message);
		errorDialog.setCancelText("");
		errorDialog.setListener(errorDialogListener);
		errorDialog.show();
	}

	/**
	 * Set progress view is showing or not
	 * @param flag true to show the progress view, false to hide it
	 */
	void setWaitScreen(boolean flag) {
		if(flag) {
			// The isFinishing check keeps a progress dialog from being attached to an activity
			// that is closing.
			if(!isFinishing()) BasicInfo.showProgress(this, getResources().getString(R.string.wait_wait));
		}
		else {
			BasicInfo.dismissProgress();
		}
	}

	/**
	 * Verifies the developer payload of a purchase; only purchases made for this user are accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String expected = BasicInfo.fileNamePrefix + BasicInfo.userIndex;
		// Calling equals on the expected string gives false for a null payload instead of
		// throwing.
		return expected.equals(p.getDeveloperPayload());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ActivityBilling", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Results with code 10002 are dropped before the helper sees them. Once onDestroy has
		// nulled the helper, results do not reach super either.
		if(requestCode == 10002) return;
		if(billingHelper != null) {
			// handleActivityResult returns false for results that are not the helper's, and only
			// those go to super.
			if(!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d("ActivityBilling", "onActivityResult handled by IABUtil.");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// A missing "type" key reads as 0, which picks activity_billing. In server-purchase mode
		// the extra does not affect the layout.
		int flag = bundle.getInt("type");
		// requestWindowFeature must come before setContentView and setFeatureInt after it, or
		// Android will not apply the custom title.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		if(BasicInfo.usesServerPurchase()) {
			setContentView(R.layout.activity_billing);
		}
		else {
			if(flag == 0) setContentView(R.layout.activity_billing);
			else setContentView(R.layout.activity_billing_2);
		}
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);
		((TextView)findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.bill_title));
		pointsText = (TextView) findViewById(R.id.txtBillingPoint);
		
		// Shows the cached balance at once; onResume then asks the server for a fresh one.
		updatePoint();
	    goodsGroup = (RadioGroup) findViewById(R.id.radioGoods);
		vipText = (TextView) findViewById(R.id.txtBillingVip);
		vipButton = (Button) findViewById(R.id.btnBillingVip);
		vipButton.setOnClickListener(vipClickListener);
		Button btnGoogle = (Button) findViewById(R.id.btnBillingGoogle);
		btnGoogle.setOnClickListener(googleClickListener);
		Button btnPay2 = (Button) findViewById(R.id.btnPay_2);
		Button btnPay3 = (Button) findViewById(R.id.btnPay_3);
		Button btnFreePoint = (Button) findViewById(R.id.btnFreePoint);
		btnFreePoint.setOnClickListener(freePointClickListener);
		Button btnFreePoint2 = (Button) findViewById(R.id.btnFreePoint2);
		btnFreePoint2.setOnClickListener(freePointClickListener);
		if(BasicInfo.logSuppressed) btnFreePoint2.setVisibility(View.GONE);

		// Clears the pay2 and pay3 flags in BasicInfo itself, so the change lasts beyond this
		// screen.
		if(BasicInfo.googleBillingOnly) {
			BasicInfo.pay2Enabled = false;
			BasicInfo.pay3Enabled = false;
		}
		if(BasicInfo.googleBillingEnabled) { 
			btnGoogle.setVisibility(View.VISIBLE);
		}
		else {
			btnGoogle.setVisibility(View.GONE);
		}
		btnPay2.setVisibility(View.GONE);
		btnPay3.setVisibility(View.GONE);
		
		// A button is widened to 200dp only when its method is the only one enabled. Density
		// converts dp to pixels, so at 1.5 the width is 300 px.
		float density = this.getResources().getDisplayMetrics().density;
		if (BasicInfo.googleBillingEnabled && !BasicInfo.pay2Enabled && !BasicInfo.pay3Enabled) {
			btnGoogle.setWidth((int) (200 * density));
		}
		else if (!BasicInfo.googleBillingEnabled && BasicInfo.pay2Enabled && !BasicInfo.pay3Enabled) {
			btnPay2.setWidth((int) (200 * density));
		}
		else if (!BasicInfo.googleBillingEnabled && !BasicInfo.pay2Enabled && BasicInfo.pay3Enabled) {
			btnPay3.setWidth((int) (200 * density));
		}
		LinearLayout layoutPurchase = (LinearLayout) findViewById(R.id.layoutPurchase);
		// The purchase row is hidden only when all three payment methods are off.
		if (!BasicInfo.googleBillingEnabled && !BasicInfo.pay2Enabled && !BasicInfo.pay3Enabled) {
			layoutPurchase.setVisibility(View.GONE);
		} else {
			layoutPurchase.setVisibility(View.VISIBLE);
		}

		if(BasicInfo.freePointEnabled) { 
			btnFreePoint.setVisibility(View.VISIBLE);
		}
		else {
			btnFreePoint.setVisibility(View.GONE);
		}
		if(BasicInfo.freePoint2Enabled) { 
			btnFreePoint2.setVisibility(View.VISIBLE);
		}
		else {
			btnFreePoint2.setVisibility(View.GONE);
		}
		LinearLayout layoutFreePoint = (LinearLayout) findViewById(R.id.layoutFreePoint);
		// The free-point row is hidden only when both free-point buttons are off.
		if (!BasicInfo.freePointEnabled && !BasicInfo.freePoint2Enabled) { layoutFreePoint.setVisibility(View.GONE); }
		else { layoutFreePoint.setVisibility(View.VISIBLE); }
		// The no-ad section stays visible only in server-purchase mode.
		if(!BasicInfo.usesServerPurchase()) { ((LinearLayout)findViewById(R.id.layoutBillingNoAd)).setVisibility(View.GONE); }

		if (!BasicInfo.isStandardEdition()) {
			((RadioButton)findViewById(R.id.radio50000p)).setVisibility(View.GONE);
		}
		
		// Must exist before onResume sends its first request, because every reply is delivered to
		// it.
		responseHandler = new BillingHandler(this);

			String base64EncodedPublicKey = BasicInfo.rsaKeyPrimary;
	
		    // Create the helper, passing it our context and the public key to verify signatures with
			Log.d("ActivityBilling", "Creating IAB helper.");
			// The helper is always created, so onDestroy and onActivityResult have it even when
			// setup never runs.
			billingHelper = new kr.co.quaranor.util.BillingHelper(this, base64EncodedPublicKey);
	
			// enable debug logging unless logging is suppressed
			if(BasicInfo.logSuppressed) {
				billingHelper.enableDebugLogging(false);
			}
			else {
				billingHelper.enableDebugLogging(true);
			}
	
		    // Start the billing setup
			if(BasicInfo.toastEnabled) {
				setWaitScreen(true);
				Log.d("ActivityBilling", "Starting setup.");
				billingHelper.startSetup(new BillingSetupListener(this));
			}
		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
		if(BasicInfo.secureScreen) {
			this.getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_SECURE );
		}
		if(BasicInfo.isStandardEdition() || BasicInfo.isGlobalEdition()) {
			// The shared ad loader is pointed at this activity only for the standard and global
			// editions.
			MainActivity.adLoader.setActivity(this);
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field after dispose makes onActivityResult skip the helper from then on.
		if(billingHelper != null) billingHelper.dispose();
		billingHelper = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// An empty userIndex ends the screen with the re_start toast instead of sending the
		// request.
		if(BasicInfo.userIndex.length() > 0) {
			loading = false;
			
			// Runs on every resume, so the balance is refreshed after returning from the purchase
			// flow or another screen.
			HttpRequestThread request = new HttpRequestThread(responseHandler, new StringBuilder().append(BasicInfo.serverUrl).append("user_info.php").toString());
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.addParameter("version", String.valueOf(BasicInfo.appVersion));
			request.addParameter("what", "cash");
			if(BasicInfo.isGlobalEdition()) {
				request.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
			}
			request.start();
			
			if(BasicInfo.isStandardEdition() || BasicInfo.isGlobalEdition()) {
				MainActivity.adLoader.refreshCash();
			}
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Timers start here and stop in onStop. In onStop the ad loader is told before super runs
		// and the timers are stopped after it.
		MainActivity.startTimers();
		if(BasicInfo.isStandardEdition() || BasicInfo.isGlobalEdition()) {
			MainActivity.adLoader.onActivityStart();
		}
	}
	
	@Override
	protected void onStop() {
		if(BasicInfo.isStandardEdition() || BasicInfo.isGlobalEdition()) {
			MainActivity.adLoader.onActivityStop();
		}
		super.onStop();
		MainActivity.stopTimers();
	}
	
}
