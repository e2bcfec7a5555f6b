/*
 * Row view for one coin package. The constructor inflates the layout, styles the ranking label,
 * then applies each BillingSku field through the same setters the adapter uses when it recycles
 * the row. setColor must come before setExplain and setCoins, because both color their text with
 * the stored color field.
 */
package kr.co.quaranor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class BillingSkuItemView extends LinearLayout {

	Context context;
	private TextView explainView;
	private TextView priceView;
	private TextView coinView;
	private TextView baseCoinView;
	private TextView serviceCoinView;
	private OutlineTextView rankingView;
	private int color;

	public BillingSkuItemView(Context context, BillingSku sku) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_billing_sku, this, true);

		explainView = (TextView) findViewById(R.id.textBillingSkuExplain);
		priceView = (TextView) findViewById(R.id.textBillingSkuPrice);
		coinView = (TextView) findViewById(R.id.textBillingSkuCoin);
		baseCoinView = (TextView) findViewById(R.id.textBillingSkuBaseCoin);
		serviceCoinView = (TextView) findViewById(R.id.textBillingSkuServiceCoin);
		rankingView = (OutlineTextView) findViewById(R.id.textBillingSkuRanking);
		// The outline color and radius are set once per view, so recycling leaves them as set
		// here.
		rankingView.setOutlineColor(0xffda8d21);
		rankingView.setOutlineRadius(10);

		this.setColor(sku.getColor());
		this.setExplain(sku.getExplain());
		this.setPrice(sku.getPrice());
		this.setCoins(sku.getBaseCoin(), sku.getServiceCoin());
		this.setRanking(sku.getRanking());
	}

	public void setCoins(int base, int service) {
		// The headline shows the total, e.g. base 100 and service 20 give 120, formatted by
		// BasicInfo.integerFormat into the bill_point_2 string.
		coinView.setText(String.format(getResources().getString(R.string.bill_point_2), BasicInfo.integerFormat.format(base + service)));
		coinView.setTextColor(color);
		LinearLayout serviceLayout = (LinearLayout) findViewById(R.id.layoutBillingSkuService);
		// The base/service breakdown appears only when there are service coins; otherwise its
		// whole layout is hidden.
		if (service > 0) {
			baseCoinView.setText(BasicInfo.integerFormat.format(base));
			serviceCoinView.setText(BasicInfo.integerFormat.format(service));
			serviceLayout.setVisibility(View.VISIBLE);
		} else serviceLayout.setVisibility(View.GONE);
	}

	public void setColor(int color) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutBillingSkuBox);
		// SRC_IN paints the given color through the box background's alpha, keeping its shape.
		layout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		this.color = color;
	}

	public void setExplain(String explain) {
		explainView.setText(explain);
		explainView.setTextColor(color);
	}

	public void setPrice(int price) {
		priceView.setText(String.format(getResources().getString(R.string.bill_sku_price), BasicInfo.integerFormat.format(price)));
	}

	public void setRanking(int ranking) {
		// A ranking of zero or less hides the label.
		if (ranking > 0) {
			rankingView.setText(String.format(getResources().getString(R.string.bill_sku_ranking), ranking));
			rankingView.setVisibility(View.VISIBLE);
		} else rankingView.setVisibility(View.GONE);
	}

}
