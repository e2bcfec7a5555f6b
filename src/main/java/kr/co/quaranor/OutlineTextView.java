/*
 * TextView that draws outlined text by drawing itself twice. The first pass strokes the glyphs in
 * the outline colour at the outline width. The second pass fills them in the original text colour
 * over that stroke. Outline colour and width come from the setters and default to opaque black and
 * 2 pixels.
 */
package kr.co.quaranor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {

	private int outlineColor = 0xFF000000;
	private float outlineRadius = 2f;

	public OutlineTextView(Context context) {
		super(context);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the default colour is kept, so a colour list with per-state colours is reduced to
		// one colour after the first draw.
		int oldColor = getTextColors().getDefaultColor();

		setTextColor(outlineColor);
		getPaint().setStrokeWidth(outlineRadius);
		getPaint().setStyle(Paint.Style.STROKE);
		super.onDraw(canvas);

		setTextColor(oldColor);
		// Width 0 and FILL style are restored for the second pass, which overwrites any stroke
		// settings made elsewhere on this paint.
		getPaint().setStrokeWidth(0);
		getPaint().setStyle(Paint.Style.FILL);
		super.onDraw(canvas);
	}

	public void setOutlineColor(int color) {
		// Takes effect at the next draw. Nothing here calls invalidate.
		outlineColor = color;
	}

	public void setOutlineRadius(float radius) {
		outlineRadius = radius;
	}
}
