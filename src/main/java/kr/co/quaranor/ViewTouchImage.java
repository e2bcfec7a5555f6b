/*
 * Keeps one Matrix as the image transform. fitImage recomputes it whenever the drawable or the
 * view size changes, and onTouchEvent adjusts it. Each gesture copies the matrix into savedMatrix
 * when it starts. Each move then rebuilds the matrix from that copy plus the total offset or scale
 * since the start, so errors do not pile up from move to move.
 */
package kr.co.quaranor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView for the full picture: the image starts fitted to the view, one finger drags it and two
 * fingers zoom it around their midpoint.
 */
public class ViewTouchImage extends ImageView {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	public ViewTouchImage(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public ViewTouchImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	// 그림 전체가 보이도록 줄이거나 늘려 가운데에 놓는다
	void fitImage() {
		Drawable d = getDrawable();
		if (d == null || getWidth() <= 0 || getHeight() <= 0) return;
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) return;

		// The smaller ratio makes the whole image fit. For example, a 400x200 image in a 200x200
		// view gives min(0.5, 1) = 0.5, which yields a 200x100 image moved down by (200 - 100) / 2
		// = 50.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A finger spacing of 10 px or less starts no zoom, so mode stays DRAG and the second
			// finger is ignored.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the spacing at the start of the pinch. Fingers 100
					// px apart that spread to 150 px give 1.5 applied to the saved copy, not to
					// the last move.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}

		// The matrix is applied after every event. Returning true keeps the rest of the gesture's
		// events coming to this view.
		setImageMatrix(matrix);
		return true;
	}

	// 두 손가락 사이의 거리
	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) return 0f;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
