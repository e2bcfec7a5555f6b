/*
 * Exercises the points screens against the stub server and InAppBillingService, whose answers are
 * static and reset around every test. Each test logs in first, then opens ActivityBilling or
 * ActivityBillingList, waits for the server's balance and drives a purchase. The store rejects the
 * order as unpaid or with a bad signature, and the test asserts the balance never changes.
 */
package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.Store;

// Points and purchases: the points screen, buying against the store stand-in, the product list.
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Rule
    public final AppDriver device = new AppDriver();
    /**
     * The logged-in user from the server's Store. Tests change its cash and VIP time directly to
     * shape the server's replies.
     */
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        // Purchase answers set through InAppBillingService are static, so they are cleared both
        // before and after each test.
        InAppBillingService.reset();
        me = device.loginAs("민수", 0, 27);
    }

    @After
    public void tearDown() {
        InAppBillingService.reset();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // The title's points button opens the points screen once its setup has finished.
    private ActivityBilling openBilling() throws InterruptedException {
        device.click(device.main(), R.id.btnTitlePoint);
        device.until("the points screen", 10000, () -> device.top() instanceof ActivityBilling);
        ActivityBilling billing = (ActivityBilling) device.top();
        // The screen counts as ready only once the label shows the user's cash formatted with
        // integerFormat. For example, 100 shows as "100" and 1234 as "1,234".
        device.until("the balance", 10000, () -> billing.pointsText.getText().toString().contains(
                BasicInfo.integerFormat.format(me.cash)));
        return billing;
    }

    private Dialog errorDialog(ActivityBilling billing) throws InterruptedException {
        device.until("the billing error", 10000, () -> billing.errorDialog != null && billing.errorDialog.isShowing());
        return billing.errorDialog;
    }

    @Test
    public void pointsScreenShowsTheServersBalanceAndRefreshesOnReturn() throws Exception {
        // The VIP time is set 86400000 ms, one day, ahead, so the expiry check below must pass.
        me.cash = 1234;
        me.vipUntil = System.currentTimeMillis() + 86400000L;
        device.tab(8);
        device.click(device.main(), R.id.btnBilling);
        device.until("the balance from user_info.php", 10000, () -> device.top() instanceof ActivityBilling
                && AppDriver.texts(device.top()).contains("보유 포인트: 1,234P"));
        ActivityBilling billing = (ActivityBilling) device.top();
        // the server's use_purchase_1 and use_free_point_1/2 switches show these rows
        for (int id : new int[] { R.id.btnBillingGoogle, R.id.btnFreePoint, R.id.btnFreePoint2 })
            assertEquals(View.VISIBLE, billing.findViewById(id).getVisibility());
        // btnPay_2 stays hidden while the three switched-on rows show.
        assertEquals(View.GONE, billing.findViewById(R.id.btnPay_2).getVisibility());
        // the reply's vip_time is kept as the VIP expiry
        assertEquals(me.vipUntil, BasicInfo.expiryMillis);
        assertTrue(BasicInfo.isNotExpired());

        // back from another screen, the balance is asked again
        me.cash = 5000;
        // Opening another screen over the points screen and finishing it resumes ActivityBilling,
        // which asks for the balance again.
        device.launch(ActivityWebView.class, new Intent().putExtra("title", "t").putExtra("url", device.server.baseUrl() + "help/terms.php"));
        device.top().finish();
        device.until("the new balance", 10000, () -> AppDriver.texts(billing).contains("보유 포인트: 5,000P"));
        assertEquals(5000, BasicInfo.cashBalance);
    }

    @Test
    public void buyingAgainstTheUnpaidStoreCreditsNothing() throws Exception {
        ActivityBilling billing = openBilling();
        // With no amount chosen, the buy button only shows a toast.
        device.click(billing, R.id.btnBillingGoogle);
        assertEquals(string(R.string.bill_select_point), ShadowToast.getTextOfLatestToast());

        device.click(billing, R.id.radio5000p);
        device.click(billing, R.id.btnBillingGoogle);
        Dialog error = errorDialog(billing);
        assertEquals(string(R.string.bill_err_purchasing), text(error, R.id.txtDlgOkCancelTitle));
        // InAppBillingService's default answer reports the order as not paid. The balance stays at
        // the 100 it started with, and the label still shows 100P after the dialog closes.
        assertTrue(text(error, R.id.txtDlgOkCancelMessage).contains("not paid"));
        error.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.settle(300);
        assertTrue(!error.isShowing());
        assertEquals(100, me.cash);
        assertEquals("보유 포인트: 100P", billing.pointsText.getText().toString());
    }

    @Test
    public void aPaidAnswerFromTheStoreStillStopsAtTheSignatureCheck() throws Exception {
        // the store stand-in answers paid and the server knows the order as paid, but no key signs it
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"point_01\",\"purchaseToken\":\"tok-1\",\"developerPayload\":\"quaranor_"
                + me.index + "\"}";
        // Response 0 with a signature that no key verifies. The server's storeOrders maps the
        // token to its order id and product.
        InAppBillingService.setPurchaseAnswer(0, data, "c2lnbmF0dXJl");
        device.server.store.storeOrders.put("tok-1", new String[] { "GPA.1", "point_01" });
        ActivityBilling billing = openBilling();
        device.click(billing, R.id.radio1000p);
        device.click(billing, R.id.btnBillingGoogle);
        Dialog error = errorDialog(billing);
        assertEquals(string(R.string.bill_err_purchasing), text(error, R.id.txtDlgOkCancelTitle));
        assertTrue(text(error, R.id.txtDlgOkCancelMessage).contains("Signature verification failed"));
        device.settle(300);
        assertEquals(100, me.cash);

        // the unconsumed purchase is looked for when the screen opens again: it fails the same check
        // and is neither sent nor consumed
        billing.finish();
        // Stepping lets the finished screen be destroyed before the next one opens.
        device.step();
        ActivityBilling again = openBilling();
        Dialog queryError = errorDialog(again);
        // On reopening, the unconsumed purchase fails the same check during the query, so the
        // error carries the query title instead of the purchase title.
        assertEquals(string(R.string.bill_err_query), text(queryError, R.id.txtDlgOkCancelTitle));
        device.settle(300);
        assertEquals(100, me.cash);
    }

    @Test
    public void productListShowsTheServersPackagesAndARowStartsThePurchase() throws Exception {
        // the list screen is the Japanese edition's points screen; this build opens it only directly
        ActivityBillingList list = device.launch(ActivityBillingList.class, new Intent(RuntimeEnvironment.getApplication(), ActivityBillingList.class));
        // Ready means five package rows have loaded and the balance label contains 100.
        device.until("the rows from purchase_list.php", 10000, () -> list.listAdapter.getCount() == 5
                && list.pointsText.getText().toString().contains("100"));
        ListView rows = (ListView) list.findViewById(R.id.listBillingSku);
        List<String> texts = AppDriver.texts(list);
        // Passing the full text list as the message shows every text on the screen if the check
        // fails.
        assertTrue(texts.toString(), texts.contains("33,000P") && texts.contains("1위") && texts.contains("1,100원"));

        // Clicking the third row (position 2) starts its purchase. The default store answer then
        // rejects it as not paid, leaving the cash at 100.
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        device.until("the billing error", 10000, () -> list.errorDialog != null && list.errorDialog.isShowing());
        assertTrue(text(list.errorDialog, R.id.txtDlgOkCancelMessage).contains("not paid"));
        assertEquals(100, me.cash);
    }
}
