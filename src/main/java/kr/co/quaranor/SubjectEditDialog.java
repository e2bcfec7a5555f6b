/*
 * Edits a subject in a dialog whose field starts with the given text, and forwards OK and Cancel
 * clicks to an optional DialogButtonListener, which can read the result through getSubject. A back
 * press is forwarded too, passing the cancel button. Touching outside the focused field hides the
 * soft keyboard, and the context reference is dropped when the dialog stops.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import kr.co.quaranor.love.R;

public class SubjectEditDialog extends Dialog implements View.OnClickListener
{
	Context context;
	private DialogButtonListener listener;
	Button okButton;
	Button cancelButton;
	EditText editText;
	String subject;

	public SubjectEditDialog(final Context context, final String subject)
	{
		super(context);
		this.subject = subject;
		init(context);
	}

	private void init(final Context context)
	{
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_profile_subject);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		editText = (EditText)findViewById(R.id.editDlgSubjectContent);
		// A null subject leaves the field as the layout defines it.
		if (subject != null) editText.setText(subject);

		okButton = (Button)findViewById(R.id.btnDlgSubjectOk);
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.btnDlgSubjectCancel);
		cancelButton.setOnClickListener(this);

		// Until setListener is called, clicks do nothing, and a back press only closes the dialog.
		listener = null;
	}

	public String getSubject()
	{
		// Reads the field's current text on each call, so edits made before OK are included.
		return editText.getText().toString();
	}

	public void setListener(DialogButtonListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Checked only on the down event, so each gesture hides the keyboard at most once.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if ((editText != null) && editText.isFocused())
			{
				Rect rect = new Rect();
				// Screen coordinates, which match getRawX and getRawY, also measured on the
				// screen.
				editText.getGlobalVisibleRect(rect);
				// Touching outside the edit field hides the keyboard
				if (!rect.contains((int)ev.getRawX(), (int)ev.getRawY()))
				{
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					editText.clearFocus();
				}
			}
		}
		// The event is still dispatched, so the same touch also reaches the view under it.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (listener != null) listener.onButtonClick(cancelButton);
	}

	@Override
	public void onClick(View v)
	{
		if (listener != null) listener.onButtonClick(v);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Drops the context reference once the dialog stops, so any code that reads context after
		// this sees null.
		context = null;
		BasicInfo.logDebug("DialogProfileSubject", "Dialog Stoped");
	}
}
