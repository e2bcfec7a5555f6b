/*
 * Displays one board post, either as a list row or as a grid cell chosen by viewType, inflating
 * the matching layout and binding the post's text, writer details, distance and images. The
 * constructor looks up widgets, attaches click listeners that read this view's package-visible
 * fields, then fills the widgets through the same setters BoardAdapter calls on recycled views.
 * Much of the behaviour depends on static state in BasicInfo: viewLevel, locale checks, the
 * signed-in user's index and sex, and image server settings.
 */
package kr.co.quaranor;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.FadeInNetworkImageView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kr.co.quaranor.love.R;

public class BoardItemView extends LinearLayout {
	/**
	 * Board type inflates list_board; any other value takes the grid branch and inflates
	 * grid_board.
	 */
	public static int VIEW_TYPE_BOARD = 0;
	public static int VIEW_TYPE_GRID = 1;

	Context context;
	
	// 리스트 뷰
	String boardIndex;
	/**
	 * Compared with BasicInfo.userIndex to choose between deleting the post and messaging its
	 * writer.
	 */
	String writerIndex;
	FadeInNetworkImageView pictureView;
	private TextView content;
	private TextView time;
	/**
	 * Picture file name, or "none" when the post has none; BoardPictureClickListener checks for
	 * that value.
	 */
	String pictureName;
	FadeInNetworkImageView photoView;
	String photoName;
	/**
	 * Writer's sex, saved by setNickNameSexAge for the Japanese-locale same-sex checks in the
	 * click listeners.
	 */
	int sex;
	TextView nickName;
	/**
	 * Set only in the grid branch; it stays null in list rows, where nickname, sex and age share
	 * one text view.
	 */
	TextView sexAge;
	TextView distance;
	private Button messageButton;
	private TextView location;

	private int viewType = VIEW_TYPE_BOARD;

	// 글 삭제 확인 다이얼로그
	OkCancelDialog dialog;
	/**
	 * MessageButtonClickListener creates the confirmation dialog into the dialog field and
	 * attaches this listener, which later dismisses it.
	 */
	DialogButtonListener deleteListener = new DeleteDialogClickListener(this);
	
	public BoardItemView(Context context, BoardItem item, int viewType) {
		super(context);
		
		this.context = context;
		this.viewType = viewType;
		
		// 수행 중이던 서비스에서 레이아웃 인플레이터 얻어오기
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (this.viewType == VIEW_TYPE_BOARD) {
			// XML 레이아웃 부풀리기
			inflater.inflate(R.layout.list_board, this, true);

			// 게시판 그림
			pictureView = (FadeInNetworkImageView) findViewById(R.id.imgPicture);
			
			// 글내용, 글시간
			content = (TextView) findViewById(R.id.textContent);
			time = (TextView) findViewById(R.id.textTime);
			
			// 사용자 이미지
			photoView = (FadeInNetworkImageView) findViewById(R.id.imgBoardPhoto);
			
			// 닉네임 성별 나이
			nickName = (TextView) findViewById(R.id.textNickNameSexAge);
			// 거리
			distance = (TextView) findViewById(R.id.textDistance);
			// 위치 검색 확인
			location = (TextView) findViewById(R.id.textLocation);
			// 대화 걸기
			messageButton = (Button) findViewById(R.id.btnMessage);
			
			// The location line starts hidden and is shown only by showLocation at view level 10
			// or above.
			location.setVisibility(GONE);
			
			// 게시판 그림 둥그렇게
			pictureView.setCornerRadius(FadeInNetworkImageView.b);
			if (BasicInfo.isTalkNLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale())
				photoView.setCornerRadius(FadeInNetworkImageView.a * 4);
			else
				photoView.setCornerRadius(FadeInNetworkImageView.b);
		} else {
			// XML 레이아웃 부풀리기
			inflater.inflate(R.layout.grid_board, this, true);

			// 게시판 그림
			pictureView = (FadeInNetworkImageView) findViewById(R.id.imgPicturePicture);

			// 글내용, 글시간
			content = (TextView) findViewById(R.id.textPictureContent);
			time = (TextView) findViewById(R.id.textPictureTime);

			// 사용자 이미지
			photoView = (FadeInNetworkImageView) findViewById(R.id.imgPicturePhoto);
			
			// 닉네임 성별 나이
			nickName = (TextView) findViewById(R.id.textPictureNickName);
			sexAge = (TextView) findViewById(R.id.textPictureSexAge);
			
			// 거리
			distance = (TextView) findViewById(R.id.textPictureDistance);
			// 대화 걸기
			messageButton = (Button) findViewById(R.id.btnPictureMessage);
			
			// 게시판 그림
			pictureView.setCornerRadius(0);
			photoView.setCornerRadius(FadeInNetworkImageView.c);
			
			// Grid cells hide the content text and message button, so messaging goes through the
			// nickname and sex/age labels instead.
			content.setVisibility(View.GONE);
			messageButton.setVisibility(View.GONE);
			nickName.setOnClickListener(new NicknameClickListener(this));
			// findViewById returns null when the layout lacks the id, so the listener is attached
			// only if the view exists.
			if (sexAge != null) {
				sexAge.setOnClickListener(new SexAgeClickListener(this));
			}
		}

		messageButton.setOnClickListener(new MessageButtonClickListener(this));
		// Not focusable, so a button inside a list row does not stop the row itself from receiving
		// item clicks.
		messageButton.setFocusable(false);

		// 아이템 정보로 게시물 정보들 설정
		boardIndex = item.getBoardIndex();
		// Indexes are set before setNickNameSexAge runs, because that method reads writerIndex in
		// the Japanese-locale check.
		writerIndex = item.getWriterIndex();

		// 글 내용
		content.setText(item.getContent());
		// 작성 시각
		time.setText(item.getTime());
		// 닉네임 / 성별 / 나이
		setNickNameSexAge(item.getNickname(), item.getSex(), item.getAge());
		// 거리
		distance.setText(item.getDistance());
		// 게시판 그림
		setPicture(item.getPicture());
		// 사용자 사진
		setPhoto(item.getPhoto());
		// 대화하기 설정
		setButton(item.isMyPost());
		
		if (BasicInfo.viewLevel >=10)
			showLocation(item.getLatitude(), item.getLongitude());
		
		pictureView.setOnClickListener(new BoardPictureClickListener(this));
		photoView.setOnClickListener(new BoardPhotoClickListener(this));
	}

	/**
	 * Shows a one-line address for the coordinates when viewLevel is 10 or above, otherwise hides
	 * the location view; the view is never looked up in grid cells, so nothing happens there. A
	 * position of (0.0, 0.0) is treated as unknown, only the first geocoder result is used, and
	 * fixed texts replace the address when nothing is found or the lookup throws.
	 */
	public void showLocation(double latitude, double longitude) {
		if (BasicInfo.viewLevel < 10) {
			if (this.location != null)
				this.location.setVisibility(GONE);
		} else {
			if (this.location != null) {
				this.location.setVisibility(VISIBLE);
				if (latitude == 0.0 && longitude == 0.0) {
					this.location.setText("????????????");
				} else {
					Geocoder geocoder = new Geocoder(context, Locale.getDefault());
					if (geocoder != null ){
						try {
							List<Address> list = geocoder.getFromLocation(latitude,longitude,1);
							if (list != null && list.size() > 0) {
								this.location.setText(list.get(0).getAddressLine(0).toString());
							} else {
								this.location.setText("unknown");
							}
						} catch (IOException e) {
							e.printStackTrace();
							this.location.setText("geocoder error");
						}
					} else {
						this.location.setText("geocoder is null");
					}
				}
			}
		}
	}
	
	// 닉네임 / 성별 / 나이
	public void setNickNameSexAge(String nickName, int sex, int age) {
		this.sex = sex;
		
		// 성별에 따라 글자색 바꾸기
		int color = BasicInfo.getSexColor(context, sex);

		// Grid cells split the nickname from the sex/age text, while list rows get one formatted
		// string; both are coloured by sex.
		if (sexAge == null) {
			// 닉네임 / 성별 / 나이
			this.nickName.setText(BasicInfo.formatNameSexAge(context, nickName, sex, age));
			this.nickName.setTextColor(color);
		} else {
			this.nickName.setText(nickName);
			this.nickName.setTextColor(color);
			this.sexAge.setText(BasicInfo.getSexAndAge(context, sex, age));
			this.sexAge.setTextColor(color);
		}

		// In the Japanese locale the button is disabled for posts written by other users of the
		// viewer's own sex, and enabled otherwise, including on the viewer's own posts.
		if (BasicInfo.isJapaneseLocale()) {
			if (BasicInfo.userSex == sex && !writerIndex.equals(BasicInfo.userIndex))
				messageButton.setEnabled(false);
			else
				messageButton.setEnabled(true);
		}
	}

	public void setIndexes(String boardIndex, String writerIndex) {
		this.boardIndex = boardIndex;
		this.writerIndex = writerIndex;
	}
	
	public void setButton(boolean showButton) {
		int color;

		// showButton marks the viewer's own post; that flag, or viewLevel 5 and above, turns the
		// button into a delete button. For the listed locales the label is a background image with
		// empty text, and otherwise a string resource.
		if (showButton || BasicInfo.viewLevel >= 5) {
			if (BasicInfo.isTalkNLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale() || BasicInfo.isEnglishLocale()) {
				messageButton.setText("");
				messageButton.setBackgroundResource(R.drawable.button_delete_board);
			} else {
				messageButton.setText(getResources().getString(R.string.board_delete_talk));
			}
			color = getResources().getColor(R.color.color_text_bad);
		} else {
			if (viewType == VIEW_TYPE_BOARD) {
				if (BasicInfo.isTalkNLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale() || BasicInfo.isEnglishLocale()) {
					messageButton.setText("");
					//이미지 변경
					messageButton.setBackgroundResource(R.drawable.button_write_msg);	
				} else {
					messageButton.setText(getResources().getString(R.string.board_write_msg));
				}
			} else {
				// Grid cells use this text label in every locale.
				messageButton.setText(getResources().getString(R.string.board_write_msg_2));
			}
			color = getResources().getColor(R.color.color_brown);
		}
		messageButton.setTextColor(color);
	}

	// 뷰 유형
	public void setViewType(int viewType) {
		// Changes only the field; the layout and widgets chosen at construction stay as they are.
		this.viewType = viewType;
	}
	
	// 글내용
	public void setContent(String content) {
		this.content.setText(content);
	}
	
	// 글시간
	public void setTime(String time) {
		this.time.setText(time);
	}
	
	// 거리
	public void setDistance(String distance) {
		this.distance.setText(distance);
	}
	
	// 사용자 사진
	public void setPhoto(String photoName) {
		// The thumbnail is loaded only when profile photos are enabled and not blocked and a name
		// other than "none" is given; otherwise the photo is hidden.
		this.photoName = photoName;

		if (BasicInfo.showProfilePhoto && !BasicInfo.photoBlocked) {
			if (this.photoName != null && !this.photoName.equals("none")) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageUrl(BasicInfo.imageServerUrl + "thumbs/" + this.photoName, BasicInfo.imageLoader);
			} else {
				photoView.setVisibility(View.GONE);
			}
		} else {
			photoView.setVisibility(View.GONE);
		}
	}
	
	// 게시판 사진
	public void setPicture(String pictureName) {
		this.pictureName = pictureName;

		// List rows hide the picture for "none" and otherwise load the thumbnail. Grid cells
		// always show it, with a placeholder for "none" and otherwise the larger mids image with
		// loading and error images.
		if (viewType == VIEW_TYPE_BOARD) {
			if (this.pictureName.equals("none")) {
				pictureView.setVisibility(View.GONE);
			} else {
				pictureView.setVisibility(View.VISIBLE);
				pictureView.setImageUrl(BasicInfo.imageServerUrl + "thumbs/" + this.pictureName, BasicInfo.imageLoader);
			}
		} else {
			pictureView.setVisibility(View.VISIBLE);
			if (this.pictureName.equals("none")) {
				pictureView.setDefaultImageResId(R.drawable.no_image);
				pictureView.setImageUrl(null, null);
			} else {
				pictureView.setDefaultImageResId(R.drawable.image_loading);
				pictureView.setErrorImageResId(R.drawable.no_image);
				pictureView.setImageUrl(BasicInfo.imageServerUrl + "mids/" + this.pictureName, BasicInfo.imageLoader);
			}
		}
	}
}
