package kr.co.quaranor;

/**
 * Data for one story row. likeCount is the key both story adapters use to find, remove or extend an
 * item.
 */
public class StoryItem {
	
	public StoryItem() {
		
	}
	
	public String getLikeCount() 
	{
		return likeCount;
	}
	
	/**
	 * The first argument is latitude and the second is longitude.
	 */
	public void setLocation( double val1, double val2 )
	{
		latitude = val1;
		longitude = val2;
	}
	
	public void setApproval( int val )
	{
		approval = val;
	}
	
	public void setLikeCount( String val )
	{
		likeCount = val;
	}
	
	public void setButtonVisible( boolean val )
	{
		buttonVisible = val;
	}
	
	public String getReplyCount()
	{
		return replyCount;
	}
	
	public void setReplyCount( String val )
	{
		replyCount = val;
	}
	
	public void setRanking( int val )
	{
		ranking = val;
	}
	
	public int getApproval()
	{
		return approval;
	}
	
	public void setContent( String val )
	{
		content = val;
	}
	
	public void setUnreadCount( int val )
	{
		unreadCount = val;
	}

	public int getRanking()
	{
		return ranking;
	}
	
	public void setTime( String val )
	{
		time = val;
	}
	
	public void setGender( int val )
	{
		gender = val;
	}
	
	public boolean isButtonVisible()
	{
		return buttonVisible;
	}
	
	public void setNickname( String val )
	{
		nickname = val;
	}
	
	public void setRecommend( int val )
	{
		recommend = val;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setDistance( String val )
	{
		distance = val;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public int getUnreadCount()
	{
		return unreadCount;
	}
	
	public void setPicture( String val )
	{
		picture = val;
	}
	
	public String getNickname()
	{
		return nickname;
	}
	
	public void setPhoto( String photo )
	{
		this.photo = photo;
	}
	
	public String getDistance() 
	{
		return distance;
	}
	
	public int getGender()
	{
		return gender;
	}
	
	public String getPicture()
	{
		return picture;
	}
	
	public String getPhoto()
	{
		return photo;
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	public int getRecommend()
	{
		return recommend;
	}
	
	/**
	 * Stored as strings, starting at "0". Adapter lookups compare them with equals, so they must
	 * stay non-null.
	 */
	private String likeCount = "0";
	private String replyCount = "0";
	private int ranking;
	private boolean buttonVisible;
	private int approval;
	private String content;
	private String time;
	private int unreadCount;
	private String nickname;
	private int gender;
	private String distance;
	private String picture;
	private String photo;
	/**
	 * Posts without a location or recommend value keep 0.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private int recommend = 0;
}
