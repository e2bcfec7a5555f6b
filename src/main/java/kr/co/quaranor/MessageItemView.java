/*
 * Inflates the list_message layout into a row and binds one MessageInfo to it: the photo, the
 * unread badge, the nickname formatted and coloured by gender and age, the friend-type label, the
 * time, the distance and the content. The constructor does the first bind. MessageListAdapter
 * reuses a row by calling the public setters again with another MessageInfo. imageName is shared
 * with MessageClickListener, which reads it when the photo is tapped.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.FadeInNetworkImageView;

import kr.co.quaranor.love.R;

public class MessageItemView extends LinearLayout {
	
	/**
	 * The last photo name bound to this row; "none" means no picture, which clears the network
	 * image and disables the click-through.
	 */
	String imageName;
	FadeInNetworkImageView photoView;
	private TextView unreadView;
	private TextView nicknameView;
	private TextView friendTypeView;
	private TextView timeView;
	private TextView distanceView;
	private TextView contentView;
	private String userIndex;
	
	Context context;

	public MessageItemView(Context context, MessageInfo info ) {
		super(context);
		
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_message, this, true);

		photoView 		= (FadeInNetworkImageView) findViewById(R.id.imgMessagePhoto);
		unreadView 		= (TextView) 		findViewById(R.id.textMessageUnread);
		nicknameView 	= (TextView) 		findViewById(R.id.textMessageNickName);
		friendTypeView 	= (TextView) 		findViewById(R.id.textMessageFriendType);
		timeView 		= (TextView)		findViewById(R.id.textMessageTime);
		distanceView 	= (TextView)		findViewById(R.id.textMessageDistance);
		contentView 	= (TextView)		findViewById(R.id.textMessageContent);
		
		
		{
			int _gender = info.getGender();
			
			userIndex = info.getUserId();
			loadPhoto( _gender, info.getPhoto() );
			
			setUnread( info.getUnreadCount() );
			bindNickname( info.getNickname(), _gender, info.getAge() );
			setFriendType( info.getFriendType() );
			setTime( info.getTime() );
			distanceView.setText( info.getDistance() );
			contentView.setText( info.getContent() );
		}
		
		// If any one of the three rounded settings is on, the radius is four times
		// FadeInNetworkImageView.a; otherwise it is FadeInNetworkImageView.b.
		if( BasicInfo.isRoundedStyle() || BasicInfo.isRoundedTheme() || BasicInfo.isRoundedSkin() ) 
			photoView.setCornerRadius( FadeInNetworkImageView.a * 4 );
		else
			photoView.setCornerRadius( FadeInNetworkImageView.b );
		
		// The listener holds this row, so it always sees the imageName from the most recent
		// loadPhoto call.
		photoView.setOnClickListener( new MessageClickListener( this ) );
	}

	public void loadPhoto( int _gender, String val ) 
	{
		imageName = val;
		// The default drawable depends only on gender and is set on every bind, so a reused row
		// does not keep the previous user's default.
		int defaultPhoto = BasicInfo.getUserDrawable(_gender);
		photoView.setDefaultImageResId( defaultPhoto );
		// val must not be null, or equals throws. For "none", setImageUrl(null, null) drops any
		// URL left over from a previous bind.
		if( !imageName.equals("none") )
		{
			photoView.setImageUrl( BasicInfo.imageServerUrl + "thumbs/" + imageName, BasicInfo.imageLoader );
		} else
			photoView.setImageUrl( null, null );
	}

	public void bindNickname( String nickname, int gender, int age ) 
	{
		int color = BasicInfo.getSexColor( context, gender );
		nicknameView.setText( BasicInfo.formatNameSexAge( context, nickname, gender, age ) );
		nicknameView.setTextColor( color );
	}

	public void setContent( String content ) 
	{
		contentView.setText( content );
	}
	
	public void setDistance( String distance ) 
	{
		distanceView.setText( distance );
	}

	public void setFriendType( int friendType ) 
	{
		// Type 1 shows the first label in the love colour, type 2 shows the second label in the
		// bad colour, and any other value hides the label.
		String strFriendType[] = this.getResources().getStringArray( R.array.friend_type );
		
		if( friendType == 1 )
		{
			friendTypeView.setVisibility( View.VISIBLE );
			friendTypeView.setText( strFriendType[0] );
			friendTypeView.setTextColor( this.getResources().getColor( R.color.color_text_love ) );
		} else
		if( friendType == 2 )
		{
			friendTypeView.setVisibility( View.VISIBLE );
			friendTypeView.setText( strFriendType[1] );
			friendTypeView.setTextColor( this.getResources().getColor( R.color.color_text_bad ) );
		}
		else
			friendTypeView.setVisibility( View.GONE );
	}

	public void setTime( String val ) 
	{
		timeView.setText( val );
	}

	public void setUnread( int unread_count ) 
	{
		// A count of zero or less hides the badge; a count of 3, for example, shows "3".
		if (unread_count <= 0) 
			unreadView.setVisibility( View.GONE );
		else {
			unreadView.setVisibility( View.VISIBLE );
			unreadView.setText( String.valueOf( unread_count ) );
		}
	}

	public void setUserIndex( String _user_index ) 
	{
		userIndex = _user_index;
	}
}
