/*
 * Immutable value for one channel row; the four numbers are set once in the constructor and only
 * read afterwards.
 */
package kr.co.quaranor;

/**
 * One channel row: the zone and zero-based channel it belongs to, and its current and maximum
 * user counts, as sent in the channel_list reply.
 */
public class ChannelItem {
	private int zoneIndex;
	private int channelIndex;
	/**
	 * Nothing ties userCount to maxUserCount, so a count above the maximum is stored as given.
	 */
	private int userCount;
	private int maxUserCount;

	public ChannelItem(int zoneIndex, int channelIndex, int userCount, int maxUserCount) {
		this.zoneIndex = zoneIndex;
		this.channelIndex = channelIndex;
		this.userCount = userCount;
		this.maxUserCount = maxUserCount;
	}

	public int getZoneIndex() {
		return zoneIndex;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getMaxUserCount() {
		return maxUserCount;
	}
}
