/*
 * Grid cell that shows one album photo as a network thumbnail, sized to ActivityAlbum's static
 * thumbnail dimensions. The adapter builds it once, then reuses it for another photo by calling
 * setPhotoIndex and bindPhoto.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.FadeInNetworkImageView;

import kr.co.quaranor.love.R;

public class AlbumItemView extends LinearLayout {

	Context context;
	private int photoIndex;
	private String photoName;
	private FadeInNetworkImageView photoView;

	public AlbumItemView(Context context, AlbumPhoto item, int thumbType) {
		super(context);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.grid_album, this, true);
		photoView = (FadeInNetworkImageView) findViewById(R.id.imgAlbumPhoto);
		// The existing layout params are changed in place, so the inflated layout's other settings
		// are kept and only width and height change.
		ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
		layoutParams.width = ActivityAlbum.thumbnailWidth;
		layoutParams.height = ActivityAlbum.thumbnailHeight;
		photoView.setLayoutParams(layoutParams);
		photoIndex = item.getPhotoIndex();
		bindPhoto(item.getPhotoName(), item.isMosaic(), thumbType);
	}

	public void bindPhoto(String name, boolean hasMosaic, int thumbType) {
		photoName = name;

		// The same placeholder, picked by thumbType, serves as both the default image and the
		// error image.
		int drawableId = BasicInfo.getUserDrawable(thumbType);
		photoView.setDefaultImageResId(drawableId);
		photoView.setErrorImageResId(drawableId);

		// name must be non-null, since equals is called on it.
		if (!photoName.equals("none")) {
			// Mosaic photos load from "mosaics/", others from "thumbs/", under imageServerUrl.
			if (hasMosaic) photoView.setImageUrl(BasicInfo.imageServerUrl + "mosaics/" + photoName, BasicInfo.imageLoader);
			else photoView.setImageUrl(BasicInfo.imageServerUrl + "thumbs/" + photoName, BasicInfo.imageLoader);
		} else // no photo: clear the image
			photoView.setImageUrl(null, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Updates only the index; the shown image changes on a later bindPhoto call.
	 */
	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}
}
