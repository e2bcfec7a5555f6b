/*
 * Plain holder for one board post, filled through setters and read by BoardGridAdapter when it
 * binds a BoardItemView. Nothing is checked or converted: each setter stores its argument as
 * given, and each getter returns it unchanged.
 */
package kr.co.quaranor;

/**
 * Data for one board post row; string fields stay null until set.
 */
public class BoardItem {
	private String content;
	private String nickname;
	private String time;
	/**
	 * Both indexes start as "0", so removeItem never compares against a null index.
	 */
	private String boardIndex = "0";
	private String writerIndex = "0";
	/**
	 * sex and age are passed unchanged to BoardItemView.setNickNameSexAge, which decides how they
	 * are shown.
	 */
	private int sex;
	/**
	 * BoardGridAdapter passes this flag to setButton.
	 */
	private boolean myPost;
	/**
	 * Stays 0, 0 until setLocation is called.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Distance is kept as display text, so it is shown as given and is never recomputed from
	 * latitude and longitude.
	 */
	private String distance;
	private int age;
	/**
	 * picture and photo are separate strings, passed to setPicture and setPhoto respectively.
	 */
	private String picture;
	private String photo;

	public String getBoardIndex() {
		return boardIndex;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setBoardIndex(String boardIndex) {
		this.boardIndex = boardIndex;
	}

	public void setMyPost(boolean myPost) {
		this.myPost = myPost;
	}

	public String getWriterIndex() {
		return writerIndex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setWriterIndex(String writerIndex) {
		this.writerIndex = writerIndex;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isMyPost() {
		return myPost;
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

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getSex() {
		return sex;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getAge() {
		return age;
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
