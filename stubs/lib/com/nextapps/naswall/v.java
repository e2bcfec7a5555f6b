// Stand-in for the NAS offerwall SDK (see NASWall): one campaign.
package com.nextapps.naswall;

public class v {
	String title;
	String mission;
	String iconUrl;
	String type;
	int reward;
	String unit;

	public v(String title, String mission, String iconUrl, String type, int reward, String unit) {
		this.title = title;
		this.mission = mission;
		this.iconUrl = iconUrl;
		this.type = type;
		this.reward = reward;
		this.unit = unit;
	}

	/** Title. */
	public String b() { return title; }

	/** Mission text. */
	public String c() { return mission; }

	/** Icon URL. */
	public String d() { return iconUrl; }

	/** Campaign type. */
	public String e() { return type; }

	/** Reward amount. */
	public int g() { return reward; }

	/** Reward unit. */
	public String h() { return unit; }
}
