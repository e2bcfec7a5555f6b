/*
 * Every constructor calls init, which makes the field single-line and sets the ellipsis from the
 * current focus. onFocusChanged then turns the ellipsis off when the field gains focus and back to
 * END when it loses focus.
 */
package kr.co.quaranor.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * One-line EditText whose overflowing text ends in "..." while it is not being edited.
 */
public class AngEllipsizeEditText extends EditText {

	public AngEllipsizeEditText(Context context) {
		super(context);
		init();
	}

	public AngEllipsizeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AngEllipsizeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		// A view that has just been built has no focus, so in practice this starts with END.
		setEllipsize(isFocused() ? null : TextUtils.TruncateAt.END);
	}

	// 입력하는 동안에는 글자를 모두 보이고, 포커스를 잃으면 넘치는 부분을 ... 으로 줄인다
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setEllipsize(focused ? null : TextUtils.TruncateAt.END);
	}
}
