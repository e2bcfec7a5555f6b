/*
 * Shows purchasable items in a ListView whose header carries the point balance. onCreate loads the
 * item list from purchase_list.php, and every resume loads the cash balance from user_info.php;
 * one BillingListHandler receives both replies. Item taps go to SkuClickListener. Purchases always
 * use the helper's purchase flow directly, with the same payload check, report to purchase.php and
 * consume-by-order-id scheme as ActivityBilling.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.Purchase;

public class ActivityBillingList extends Activity {

	TextView pointsText;
	
	kr.co.quaranor.util.BillingHelper billingHelper;
	
	ListView purchaseListView;
	/**
	 * Created in onCreate and set on the list there.
	 */
	BillingSkuAdapter listAdapter;

	BillingListHandler requestHandler;
	OkCancelDialog errorDialog;
	
	// Purchases sent to the server, waiting to be consumed
	private List purchasedItems = new ArrayList();

	/**
	 * Reset to false on every onResume, just before the cash request.
	 */
	boolean loading = false;
	
	/**
	 * Built while the activity object is constructed, before the list view exists; onCreate
	 * attaches it to the list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new SkuClickListener(this);
	
	kr.co.quaranor.util.BillingListener inventoryListener = new InventoryListener(this);
	kr.co.quaranor.util.PurchaseFinishedListener purchaseFinishedListener = new PurchaseListener(this);
	kr.co.quaranor.util.ConsumeFinishedListener consumeFinishedListener = new ConsumeListener(this);
    private DialogButtonListener errorDialogListener = new DialogDismissListener(this);
    
	// Update point balance
	final void updatePoint() {
		// pointsText lives in the list header, so this works only after onCreate has inflated the
		// header and found the view.
		pointsText.setText(String.format(getResources().getString(R.string.bill_point), BasicInfo.integerFormat.format(BasicInfo.cashBalance)));
	}

	// Store purchase information to Server
	void sendPurchase(Purchase p) {
		// Held here until consume is called with this purchase's order id, so the server reply can
		// trigger the consume.
		purchasedItems.add(p);
		HttpRequestThread request = new HttpRequestThread(requestHandler, BasicInfo.serverUrl + "purchase.php");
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
	void purchase(final String sku) {
		// Unlike ActivityBilling there is no server-mode branch; every purchase goes straight to
		// the helper.
		setWaitScreen(true);
		// Must match the string verifyDeveloperPayload builds: fileNamePrefix followed by
		// userIndex.
		String payload = BasicInfo.fileNamePrefix + BasicInfo.userIndex;
		try {
			// 10001 is the request code given to the helper; onActivityResult forwards every
			// result except code 10002.
			billingHelper.launchPurchaseFlow(this, sku, 10001,
					purchaseFinishedListener, payload);
		} catch (IllegalStateException e) {
			// Clears the wait screen and shows a fixed error dialog when the helper refuses to
			// launch.
			setWaitScreen(false);
			e.printStackTrace();
			showError(getResources().getString(R.string.bill_title),
					"결제 모듈이 세팅되지 않아 결제를 진행할 수 없습니다.");
		}
	}
	
	// Consume it!
	final void consume(final String pt) {
		// The first purchase whose order id equals pt is consumed and removed. The break keeps the
		// loop off the shifted indices, and an unknown id does nothing.
		for(int i = 0; i < purchasedItems.size(); i++) {
			if(((Purchase)purchasedItems.get(i)).getOrderId().equals(pt)) {
				Log.d("ActivityBillingList", "Do Consume it.");
				setWaitScreen(true);
				billingHelper.consumeAsync((Purchase)purchasedItems.get(i), consumeFinishedListener);
				purchasedItems.remove(i);
				break;
			}
		}
	}
	
	public void showToast(final String msg) {
		if(msg == null || this == null) return; 
		Toast.makeText(ActivityBillingList.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Show Error Dialog
	 * @param title Dialog's Title String
	 * @param message Error Message
	 */
	void showError(final String title, final String message) {
		// Each call builds a new dialog and replaces errorDialog; its buttons are handled by
		// DialogDismissListener.
		Log.e("ActivityBillingList", "**** Billing Error: " + message);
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
			// Skips showing progress when the activity is already finishing.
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
		Log.d("ActivityBillingList", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Code 10002 is dropped; once the helper is null, no result reaches super either.
		if(requestCode == 10002) return;
		if(billingHelper != null) {
			if(!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d("ActivityBillingList", "onActivityResult handled by IABUtil.");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_billing_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);
		((TextView)findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.bill_title));
		purchaseListView = (ListView) findViewById(R.id.listBillingSku);
		// Header and footer are added before setAdapter, which older Android releases require.
		// With isSelectable false they take no taps, but the header still counts as position 0 in
		// click positions.
		View header = getLayoutInflater().inflate(R.layout.list_billing_sku_header, null);
		purchaseListView.addHeaderView(header, null, false);
		View footer = getLayoutInflater().inflate(R.layout.list_billing_sku_footer, null);
		purchaseListView.addFooterView(footer, null, false);
	    listAdapter = new BillingSkuAdapter(this);
		purchaseListView.setAdapter(listAdapter);
		purchaseListView.setOnItemClickListener(itemClickListener);

		// The balance view is looked up inside the inflated header, not the activity layout.
		pointsText = (TextView) header.findViewById(R.id.txtBillingListPoint);
		
		updatePoint();
		
		requestHandler = new BillingListHandler(this);

			String base64EncodedPublicKey = BasicInfo.rsaKeyPrimary;
	
		    // Create the helper, passing it our context and the public key to verify signatures with
			Log.d("ActivityBillingList", "Creating IAB helper.");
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
				Log.d("ActivityBillingList", "Starting setup.");
				billingHelper.startSetup(new SetupListener(this));
			}
		if(BasicInfo.secureScreen) {
			this.getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_SECURE );
		}
		// Shown directly without the isFinishing check that setWaitScreen uses, just before the
		// item list request starts.
		BasicInfo.showProgress(this, getResources().getString(R.string.wait_loading));
		HttpRequestThread request = new HttpRequestThread(requestHandler, new StringBuilder().append(BasicInfo.serverUrl).append("purchase_list.php").toString());
		request.addParameter("user_index", BasicInfo.userIndex);
		request.addParameter("user_passwd", BasicInfo.userPassword);
		request.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(billingHelper != null) billingHelper.dispose();
		billingHelper = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// An empty userIndex ends the screen with the re_start toast. Unlike ActivityBilling, no
		// locale is sent here.
		if(BasicInfo.userIndex.length() > 0) {
			loading = false;
			
			HttpRequestThread request = new HttpRequestThread(requestHandler, new StringBuilder().append(BasicInfo.serverUrl).append("user_info.php").toString());
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.addParameter("version", String.valueOf(BasicInfo.appVersion));
			request.addParameter("what", "cash");
			request.start();
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Timers run only between onStart and onStop of this screen.
		MainActivity.startTimers();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MainActivity.stopTimers();
	}
	
}
