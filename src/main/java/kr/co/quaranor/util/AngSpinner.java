/*
 * Both setSelection overloads compare the requested position with the current one before handing
 * off to Spinner. When they match, the method calls the registered OnItemSelectedListener directly
 * with this spinner, the selected view and its id.
 */
package kr.co.quaranor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that also reports picking the item that is already selected, so a repeated pick of the
 * "write my own" subject opens its dialog again. A stock Spinner stays silent then.
 */
public class AngSpinner extends Spinner {

	public AngSpinner(Context context) {
		super(context);
	}

	public AngSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AngSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		// The comparison happens before super, because afterward the positions would always match.
		boolean same = (position == getSelectedItemPosition());
		super.setSelection(position);
		if (same) notifyReselected(position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean same = (position == getSelectedItemPosition());
		super.setSelection(position, animate);
		if (same) notifyReselected(position);
	}

	// 같은 항목을 다시 골라도 선택 리스너에 알린다
	private void notifyReselected(int position) {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null) {
			// When the position differs, Spinner's own change reporting calls the listener
			// instead, so every pick is heard.
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
