/*
 * Shows one story as a list row or a grid tile, choosing the layout once in the constructor and
 * binding a StoryItem's fields to the child views found there. Views a layout lacks stay null, and
 * the setters guard them so they become no-ops for that layout. The same setters can rebind a
 * reused view later. Package-visible fields such as storyIndex, pictureName, photoName and
 * confirmDialog are read at click time by the listeners created here. Visibility and labels also
 * follow global BasicInfo state: viewLevel, locale and the profile photo flags.
 */
package kr.co.quaranor;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.FadeInNetworkImageView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kr.co.quaranor.love.R;

public class StoryView extends LinearLayout {

	/**
	 * Any vType other than viewTypeList selects the grid layout in the constructor.
	 */
	public static int viewTypeList = 0;
	public static int viewTypeGrid = 1;

	/**
	 * setViewType changes only this field, not the inflated layout; setButton and setPicture
	 * branch on it.
	 */
	private int viewType = viewTypeList;

	/**
	 * StoryDeleteListener dismisses confirmDialog after any button, so the dialog must be assigned
	 * before that listener runs.
	 */
	DialogButtonListener dialogListener = new StoryDeleteListener(this);
	OkCancelDialog confirmDialog;

	Context context;
	FadeInNetworkImageView pictureView;
	FadeInNetworkImageView photoView;
	private TextView contentView, timeView, approvalView;
	TextView nickNameView, sexAgeView, distanceView;
	private TextView locationView;
	/**
	 * pictureName and photoName use "none" to mean no image; the click listeners check it before
	 * opening a picture.
	 */
	String storyIndex, writerIndex, pictureName, photoName;
	int sex;

	private RelativeLayout pictureLayout;
	private TextView recmndView;
	private ImageView crownView;
	private OutlineTextView rankingView;

	private Button messageButton;

	public StoryView(Context context, StoryItem post, int vType) {
		super(context);
		this.context = context;

		viewType = vType;

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (viewType == viewTypeList) {
			li.inflate(R.layout.list_story, this, true);

			pictureView = (FadeInNetworkImageView) findViewById(R.id.imgPicture);
			crownView = (ImageView) findViewById(R.id.imgCrown);
			rankingView = (OutlineTextView) findViewById(R.id.textStoryRanking);
			approvalView = (TextView) findViewById(R.id.textApproval);
			contentView = (TextView) findViewById(R.id.textContent);
			timeView = (TextView) findViewById(R.id.textTime);
			photoView = (FadeInNetworkImageView) findViewById(R.id.imgStoryPhoto);
			nickNameView = (TextView) findViewById(R.id.textNickNameSexAge);
			distanceView = (TextView) findViewById(R.id.textDistance);
			locationView = (TextView) findViewById(R.id.textLocation);
			recmndView = (TextView) findViewById(R.id.textRecmnd);
			messageButton = (Button) findViewById(R.id.btnMessage);
			pictureLayout = (RelativeLayout) findViewById(R.id.layoutStoryPicture);

			// Location starts hidden; only setLocation at view level 10 or more shows it.
			locationView.setVisibility(View.GONE);
			pictureView.setCornerRadius(FadeInNetworkImageView.b);
			if (BasicInfo.isTalkNLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale()) {
				photoView.setCornerRadius(FadeInNetworkImageView.a * 4);
			} else {
				photoView.setCornerRadius(FadeInNetworkImageView.b);
			}

		} else {
			// The grid layout has no approval, location, recommend, ranking or crown views, so
			// those fields stay null for a grid tile.
			li.inflate(R.layout.grid_story, this, true);

			pictureView = (FadeInNetworkImageView) findViewById(R.id.imgPicturePicture);
			contentView = (TextView) findViewById(R.id.textPictureContent);
			timeView = (TextView) findViewById(R.id.textPictureTime);
			photoView = (FadeInNetworkImageView) findViewById(R.id.imgPicturePhoto);
			nickNameView = (TextView) findViewById(R.id.textPictureNickName);
			sexAgeView = (TextView) findViewById(R.id.textPictureSexAge);
			distanceView = (TextView) findViewById(R.id.textPictureDistance);
			messageButton = (Button) findViewById(R.id.btnPictureMessage);

			pictureView.setCornerRadius(0);
			photoView.setCornerRadius(FadeInNetworkImageView.c);
			// Content and button are hidden in a grid tile but still filled in below, so the later
			// setters need no layout check.
			contentView.setVisibility(View.GONE);
			messageButton.setVisibility(View.GONE);

			nickNameView.setOnClickListener(new StoryNicknameClickListener(this));
			if (sexAgeView != null) {
				sexAgeView.setOnClickListener(new StorySexAgeClickListener(this));
			}
		}

		messageButton.setOnClickListener(new StoryMessageButtonClickListener(this));
		messageButton.setFocusable(false);

		// The indexes are set first because setNickNameSexAge reads writerIndex in the Japanese
		// locale.
		storyIndex = post.getStoryIndex();
		writerIndex = post.getWriterIndex();

		setApproval(post.getApproval());

		contentView.setText(post.getContent());
		timeView.setText(post.getTime());

		setNickNameSexAge(post.getNickname(), post.getSex(), post.getAge());

		distanceView.setText(post.getDistance());

		setRecmnd(post.getRecommend());

		// setPicture must run before setRanking, which decides pictureLayout's visibility from
		// pictureView's.
		setPicture(post.getPicture());
		setPhoto(post.getPhoto());

		setRanking(post.getRanking());

		setButton(post.isMyStory());

		if (BasicInfo.viewLevel >= 10) {
			setLocation(post.getLatitude(), post.getLongitude());
		}

		pictureView.setOnClickListener(new PictureClickListener(this));
		photoView.setOnClickListener(new PhotoClickListener(this));
	}

	/**
	 * At view level 10 or more, resolves the coordinates to the first address line of a
	 * single-result Geocoder lookup; a null or empty result shows "unknown" and an IOException
	 * shows "geocoder error". getFromLocation blocks, and it runs on the calling thread, including
	 * during construction.
	 */
	public void setLocation(double latitude, double longitude) {
		if (BasicInfo.viewLevel < 10) {
			if (locationView != null) {
				locationView.setVisibility(View.GONE);
			}
			return;
		}
		if (locationView != null) {
			locationView.setVisibility(View.VISIBLE);
			// Only exact zeros for both values skip the lookup; for example (0.0, 127.0) is still
			// geocoded.
			if (latitude == 0 && longitude == 0) {
				locationView.setText("????????????");
			} else {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				if (geocoder != null) {
					try {
						List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
						if (list != null && list.size() > 0) {
							String address = list.get(0).getAddressLine(0).toString();
							locationView.setText(address);
						} else {
							locationView.setText("unknown");
						}
					} catch (IOException e) {
						e.printStackTrace();
						locationView.setText("geocoder error");
					}
				} else {
					locationView.setText("geocoder is null");
				}
			}
		}
	}

	/**
	 * A list row puts name, sex and age into one text; a grid tile has sexAgeView and gets them
	 * separately, both coloured by sex.
	 */
	public void setNickNameSexAge(String nickName, int sex, int age) {
		this.sex = sex;
		int sexColor = BasicInfo.getSexColor(context, sex);
		if (sexAgeView == null) {
			String ss = BasicInfo.formatNameSexAge(context, nickName, sex, age);
			nickNameView.setText(ss);
			nickNameView.setTextColor(sexColor);
		} else {
			nickNameView.setText(nickName);
			nickNameView.setTextColor(sexColor);

			String ss = BasicInfo.getSexAndAge(context, sex, age);
			sexAgeView.setText(ss);
			sexAgeView.setTextColor(sexColor);
		}

		// In the Japanese locale the button is enabled when the writer's sex differs from the
		// user's or the story is the user's own, so a user of sex 1 viewing another writer's sex-1
		// story gets it disabled; other locales leave it untouched.
		if (BasicInfo.isJapaneseLocale()) {
			if (BasicInfo.userSex != sex || writerIndex.equals(BasicInfo.userIndex)) {
				messageButton.setEnabled(true);
			} else {
				messageButton.setEnabled(false);
			}
		}
	}

	/**
	 * Listeners read storyIndex when clicked, so a rebinding applies to the next click; call this
	 * before setNickNameSexAge when reusing a view, since that reads writerIndex.
	 */
	public void setIndexes(String storyIndex, String writerIndex) {
		this.storyIndex = storyIndex;
		this.writerIndex = writerIndex;
	}

	/**
	 * -1 hides the label, 1 marks it approved, 0 waiting, and any other value, such as 2 or -3,
	 * canceled; a grid tile has no label, so nothing happens there.
	 */
	public void setApproval(int approval) {
		if (approvalView != null) {
			if (approval == -1) {
				approvalView.setText("");
				approvalView.setVisibility(View.GONE);
			} else {
				if (approval == 1) {
					approvalView.setText(getResources().getString(R.string.story_approval_ok));
					approvalView.setTextColor(getResources().getColor(R.color.color_text_normal));
				} else if (approval == 0) {
					approvalView.setText(getResources().getString(R.string.story_approval_waiting));
					approvalView.setTextColor(getResources().getColor(R.color.color_text_blue));
				} else {
					approvalView.setText(getResources().getString(R.string.story_approval_canceled));
					approvalView.setTextColor(getResources().getColor(R.color.color_text_bad));
				}
				approvalView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setButton(boolean isMyStory) {
		// own story or a high enough view level turns the button into a delete button
		if (isMyStory || BasicInfo.viewLevel >= 5) {
			// In these four locales the button shows a delete icon background with empty text;
			// elsewhere it shows the delete string.
			if (BasicInfo.isTalkNLocale()
				|| BasicInfo.isJapaneseLocale()
				|| BasicInfo.isIndonesiaLocale()
				|| BasicInfo.isEnglishLocale()) {
				messageButton.setText("");
				messageButton.setBackgroundResource(R.drawable.button_delete_board);
			} else {
				messageButton.setText(getResources().getString(R.string.story_delete));
			}
			messageButton.setTextColor(getResources().getColor(R.color.color_text_bad));
		} else {
			// Non-owners in a grid tile get the second message label in every locale; only list
			// rows use the icon for the four locales.
			if (viewType == viewTypeList) {
				if (BasicInfo.isTalkNLocale()
					|| BasicInfo.isJapaneseLocale()
					|| BasicInfo.isIndonesiaLocale()
					|| BasicInfo.isEnglishLocale()) {
					messageButton.setText("");
					messageButton.setBackgroundResource(R.drawable.button_write_msg);
				} else {
					messageButton.setText(getResources().getString(R.string.board_write_msg));
				}
			} else {
				messageButton.setText(getResources().getString(R.string.board_write_msg_2));
			}
			messageButton.setTextColor(getResources().getColor(R.color.color_brown));
		}
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setDistance(String distance) {
		distanceView.setText(distance);
	}

	/**
	 * The photo loads from thumbs/ only when profile photos are enabled, not blocked for stories,
	 * and the name is neither null nor "none"; otherwise the view is hidden.
	 */
	public void setPhoto(String photoName) {
		this.photoName = photoName;

		if (!BasicInfo.showProfilePhoto || BasicInfo.storyPhotoBlocked) {
			photoView.setVisibility(View.GONE);
		} else {
			if (this.photoName != null && !this.photoName.equals("none")) {
				photoView.setVisibility(View.VISIBLE);
				String url = BasicInfo.imageServerUrl + "thumbs/" + this.photoName;
				photoView.setImageUrl(url, BasicInfo.imageLoader);
			} else {
				photoView.setVisibility(View.GONE);
			}
		}
	}

	public void setPicture(String pictureName) {
		this.pictureName = pictureName;

		// A list row hides a missing picture; a grid tile always stays visible with no_image as
		// default, and loads real pictures from mids/ with a loading placeholder and no_image on
		// error.
		if (viewType == viewTypeList) {
			if (this.pictureName.equals("none")) {
				pictureView.setVisibility(View.GONE);
			} else {
				pictureView.setVisibility(View.VISIBLE);
				String url = BasicInfo.imageServerUrl + "thumbs/" + this.pictureName;
				pictureView.setImageUrl(url, BasicInfo.imageLoader);
			}
		} else {
			pictureView.setVisibility(View.VISIBLE);
			if (this.pictureName.equals("none")) {
				pictureView.setDefaultImageResId(R.drawable.no_image);
				pictureView.setImageUrl(null, null);
			} else {
				pictureView.setDefaultImageResId(R.drawable.image_loading);
				pictureView.setErrorImageResId(R.drawable.no_image);
				String url = BasicInfo.imageServerUrl + "mids/" + this.pictureName;
				pictureView.setImageUrl(url, BasicInfo.imageLoader);
			}
		}
	}

	/**
	 * Returns at once in a grid tile, where these views are null.
	 */
	public void setRanking(int ranking) {
		if (pictureLayout == null || crownView == null || rankingView == null) return;

		// A negative rank hides crown and number and lets pictureLayout follow pictureView's
		// visibility; 0 shows the crown with no number; 3 shows the crown and "3".
		if (ranking < 0) {
			crownView.setVisibility(View.GONE);
			rankingView.setVisibility(View.GONE);
			if (pictureView.getVisibility() == View.GONE) {
				pictureLayout.setVisibility(View.GONE);
			} else {
				pictureLayout.setVisibility(View.VISIBLE);
			}
		} else {
			crownView.setVisibility(View.VISIBLE);
			rankingView.setVisibility(View.VISIBLE);
			if (ranking == 0) {
				rankingView.setText("");
			} else {
				rankingView.setText(String.valueOf(ranking));
			}
			pictureLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For example 12 shows a heart sign followed by "12"; a negative count blanks the text.
	 */
	public void setRecmnd(int recmnd) {
		if (recmndView != null) {
			if (recmnd >= 0) {
				recmndView.setText("\u2665 " + recmnd);
			} else {
				recmndView.setText("");
			}
		}
	}

	public void setTime(String time) {
		timeView.setText(time);
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
