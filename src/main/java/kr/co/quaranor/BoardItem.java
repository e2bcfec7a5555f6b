package kr.co.quaranor;

/**
 * Data for one board post row; string fields stay null until set.
 */
public class BoardItem {
	private String content;
	private String title;
	private String time;
	/**
	 * Both counts start as "0", so removeItem never compares against a null count.
	 */
	private String likeCount = "0";
	private String replyCount = "0";
	private int score;
	private boolean button;
	/**
	 * Stays 0, 0 until setLocation is called.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private String distance;
	private int likes;
	private String picture;
	private String photo;

	public String getLikeCount() {
		return likeCount;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setButton(boolean button) {
		this.button = button;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isButton() {
		return button;
	}

	public String getContent() {
		return content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getScore() {
		return score;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getLikes() {
		return likes;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDistance() {
		return distance;
	}

	public String getPicture() {
		return picture;
	}

	public String getPhoto() {
		return photo;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
