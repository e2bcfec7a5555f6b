/*
 * Adds three behaviours to Volley's NetworkImageView: a 300 ms alpha fade each time a non-null
 * bitmap is set, an optional rounded clip applied before the normal draw, and a localImage flag
 * that gates loadImageIfNecessary. ImageView.setImageBitmap routes through setImageDrawable, so a
 * bitmap set directly recomputes the flag there. setImageUrl clears the flag, so setting a URL
 * always hands control back to the normal network path.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

/**
 * NetworkImageView that fades a loaded image in and can round its corners. A bitmap set directly
 * while the URL is empty (a local cache) stays, where NetworkImageView would reset it to the
 * default image on layout; with no such bitmap an empty URL shows the default image.
 */
public class FadeInNetworkImageView extends NetworkImageView {
	// corner radius presets: a small unit (a * 4 rounds a photo), b the default, c grid photos
	public static float a = 4f;
	public static float b = 8f;
	public static float c = 0f;

	private static final int FADE_IN_MS = 300;

	// a bitmap set directly while the URL is empty
	private boolean localImage;
	private float cornerRadius;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public FadeInNetworkImageView(Context context) {
		super(context);
	}

	public FadeInNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		// Cleared before the super call, so a load the superclass starts inside setImageUrl is not
		// blocked by a stale flag.
		localImage = false;
		super.setImageUrl(url, imageLoader);
	}

	@Override
	void loadImageIfNecessary(boolean isInLayoutPass) {
		// While a local bitmap is shown the superclass is never asked to load, so its empty-URL
		// branch cannot swap that bitmap for the default image on layout.
		if (!localImage)
			super.loadImageIfNecessary(isInLayoutPass);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Evaluated after the super call so getImageURL reflects the current URL; a null drawable,
		// a non-bitmap drawable or a non-empty URL all leave the flag false, so clearing the image
		// with null re-enables loading.
		localImage = TextUtils.isEmpty(getImageURL()) && drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A null bitmap clears the view without animating.
		if (bm != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(FADE_IN_MS);
			startAnimation(fadeIn);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of 0 or below, such as preset c, skips clipping entirely.
		if (cornerRadius > 0) {
			clipPath.reset();
			// The path is rebuilt from the current size on every draw, so a resize never leaves a
			// stale clip, and reusing the two fields avoids allocating in onDraw.
			bounds.set(0, 0, getWidth(), getHeight());
			clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}
