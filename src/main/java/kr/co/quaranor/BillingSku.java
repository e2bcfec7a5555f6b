/*
 * Plain data holder for one purchasable coin package: display color, name, explanation text,
 * price, base and service coin counts, and a ranking. BillingSkuItemView shows the sum of the two
 * coin counts, and shows the ranking badge only when the ranking is above zero.
 */
package kr.co.quaranor;

public class BillingSku {
	private int color;
	private String name;
	private int ranking;
	private String explain;
	private int price;
	private int baseCoin;
	private int serviceCoin;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public int getRanking() {
		return ranking;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public void setBaseCoin(int baseCoin) {
		this.baseCoin = baseCoin;
	}

	public int getBaseCoin() {
		return baseCoin;
	}

	public void setServiceCoin(int serviceCoin) {
		this.serviceCoin = serviceCoin;
	}

	public int getServiceCoin() {
		return serviceCoin;
	}

	public String getExplain() {
		return explain;
	}
}
