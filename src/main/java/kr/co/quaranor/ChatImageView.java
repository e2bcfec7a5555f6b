/*
 * Network image view for chat pictures. load stores the chat index, friend index, file name and
 * image type on the view and starts a ChatImageLoadThread with it; ChatImageHandler is created per
 * view in init. A held bitmap is released on each reload and on detach. setImageBitmap starts a
 * ChatImageSaveThread for a non-null bitmap when the chat index is positive and no bitmap is held.
 */
package kr.co.quaranor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.FadeInNetworkImageView;

public class ChatImageView extends FadeInNetworkImageView {
	Context context;
	Bitmap bitmap;
	ChatImageHandler handler;
	String friendIndex;
	String fileName;
	int isImage;
	int chatIndex;

	public ChatImageView(Context context) {
		super(context);
		bitmap = null;
		init(context);
	}

	public ChatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmap = null;
		init(context);
	}

	public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bitmap = null;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		handler = new ChatImageHandler(this);
	}

	public void load(int chatIndex, String friendIndex, String fileName, int isImage) {
		this.chatIndex = chatIndex;
		this.friendIndex = friendIndex;
		this.fileName = fileName;
		this.isImage = isImage;
		// The view is cleared before recycling so it never draws a recycled bitmap. Reversing the
		// order risks drawing freed pixels.
		if (bitmap != null) {
			setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
		// Each load call starts its own thread, so fast repeated loads can run several at once.
		new ChatImageLoadThread(this).start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frees the held bitmap when the view leaves the window, the same way load does.
		if (bitmap != null) {
			setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Only the first bitmap since the last load is saved, and only when chatIndex is
			// above 0. Null bitmaps are never saved.
			if (this.bitmap == null && chatIndex > 0) {
				new ChatImageSaveThread(this, bitmap).start();
				BasicInfo.logDebug("ChatImageView", "Saved");
			}
		}
		// Wrapping with the view's resources sets the bitmap's density. A null argument still
		// produces a drawable.
		setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
	}

}
