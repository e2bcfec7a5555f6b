/*
 * Plain mutable holder for one story post. Callers fill it with setters, and the story adapters
 * read it back through getters to bind a StoryView. No setter validates or copies its argument.
 * Fields never set keep their initial values: null for the other strings, and 0 or false
 * otherwise.
 */
package kr.co.quaranor;

/**
 * Data for one story row. storyIndex is the key both story adapters use to find, remove or extend an
 * item.
 */
public class StoryItem {
	
	/**
	 * Creates an empty item; every field keeps its initial value until a setter runs.
	 */
	public StoryItem() {
		
	}
	
	public String getStoryIndex() 
	{
		return storyIndex;
	}
	
	/**
	 * The first argument is latitude and the second is longitude.
	 */
	public void setLocation( double latitude, double longitude )
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public void setApproval( int val )
	{
		approval = val;
	}
	
	public void setStoryIndex( String val )
	{
		storyIndex = val;
	}
	
	/**
	 * Both story adapters pass this value to the view's setButton for the row.
	 */
	public void setMyStory( boolean val )
	{
		myStory = val;
	}
	
	public String getWriterIndex()
	{
		return writerIndex;
	}
	
	public void setWriterIndex( String val )
	{
		writerIndex = val;
	}
	
	public void setRanking( int val )
	{
		ranking = val;
	}
	
	public int getApproval()
	{
		return approval;
	}
	
	/**
	 * StoryListAdapter.appendContent reads this value and writes back the old text, a newline and
	 * the added text.
	 */
	public void setContent( String val )
	{
		content = val;
	}
	
	public void setSex( int val )
	{
		sex = val;
	}

	public int getRanking()
	{
		return ranking;
	}
	
	public void setTime( String val )
	{
		time = val;
	}
	
	public void setAge( int val )
	{
		age = val;
	}
	
	public boolean isMyStory()
	{
		return myStory;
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
	
	/**
	 * Distance is kept as ready-made text, not a number, and is handed to the view unchanged.
	 */
	public void setDistance( String val )
	{
		distance = val;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public int getSex()
	{
		return sex;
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
	
	public int getAge()
	{
		return age;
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
	private String storyIndex = "0";
	private String writerIndex = "0";
	/**
	 * ranking and approval are rebound on a recycled view only by StoryListAdapter.
	 * StoryGridAdapter's rebind never reads them.
	 */
	private int ranking;
	private boolean myStory;
	private int approval;
	private String content;
	private String time;
	private int sex;
	private String nickname;
	private int age;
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
