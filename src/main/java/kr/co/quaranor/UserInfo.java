/*
 * Plain holder for one user's profile and listing data, which the adapters read when binding
 * UserItemView rows and cells. Each field can be set through its setter, or all but the time
 * through the long constructor.
 */
package kr.co.quaranor;

public class UserInfo {
	
    /**
     * True for the entry that represents the viewing user; setMessageButton and updateDateButton
     * disable the message and date buttons for it.
     */
    private boolean self;
    
    /**
     * Set and cleared in place by UserListAdapter.markDating and unmarkDating. A dating user's
     * date button is shown disabled.
     */
    private boolean dating;
	
	private String userIndex;
	private String photoName;
	private String nickName;
	private int sex;
	private int age;
	/**
	 * A positive count shows as a "+n" badge over the photo.
	 */
	private int albumCount;
	
	/**
	 * A negative value means the free-text subject in subject is used. Zero or more selects an
	 * entry of the play_subject array through UserItemView.bindSubject.
	 */
	private int subjectIndex;
	private String subject;
	private String distance;
	private String time;

	public UserInfo() {
		
	}
	
	/**
	 * The parameter order differs from the field order: photoName comes first. The time is never set here.
	 */
	public UserInfo(String photoName, boolean self, boolean dating, String userIndex, String nickName, int sex, int age, int subjectIndex, String subject, String distance, int albumCount) {
		this.photoName=photoName;
		this.self=self;
		this.dating=dating;
		this.userIndex=userIndex;
		this.nickName=nickName;
		this.sex=sex;
		this.age=age;
		this.subjectIndex=subjectIndex;
		this.subject=subject;
		this.distance=distance;
		this.albumCount=albumCount;
	}
	
	
	public String getUserIndex() {
		return userIndex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setUserIndex(String userIndex) {
		this.userIndex = userIndex;
	}

	public void setSelf(boolean self) {
		this.self = self;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public void setDating(boolean dating) {
		this.dating = dating;
	}

	public void setSubjectIndex(int subjectIndex) {
		this.subjectIndex = subjectIndex;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isSelf() {
		return self;
	}
	
	public void setAlbumCount(int count) {
		this.albumCount=count;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isDating() {
		return dating;
	}

	public String getNickName() {
		return nickName;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public int getSex() {
		return sex;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getAge() {
		return age;
	}

	public int getSubjectIndex() {
		return subjectIndex;
	}

	public String getSubject() {
		return subject;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Never returns null, so the result can go straight into a text view; an unset time reads as
	 * an empty string.
	 */
	public String getTime() {
		if (time!=null) return time;
		else return "";
	}
	
	public int getAlbumCount() {
		return albumCount;
	}
}
