/*
 * Builds a frameless dialog with a transparent background from the dialog_ok_cancel layout, with a
 * title, a scrolling message and OK/Cancel buttons. Both buttons send their clicks to this dialog,
 * which forwards them to one DialogButtonListener. A back press is forwarded too, passing the
 * cancel button so the listener can treat it like Cancel. Callers fill the text through the
 * setters after construction, and a button given null or empty text is hidden.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class OkCancelDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Field initializers run after super(context) and before init(), so this exists whenever
	 * setListener(null) needs a fallback.
	 */
	private DialogButtonListener defaultListener = new DismissOnClickListener(this);

	Context context;
	private DialogButtonListener listener;
	TextView titleView;
	TextView messageView;
	Button okButton;
	Button cancelButton;

	public OkCancelDialog(final Context context)
	{
		super(context);
		init(context);
	}

	private void init(final Context context)
	{
		this.context = context;
		// Must run before setContentView, because Android rejects a window feature request once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok_cancel);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);

		titleView = (TextView)findViewById(R.id.txtDlgOkCancelTitle);
		messageView = (TextView)findViewById(R.id.txtDlgOkCancelMessage);
		okButton = (Button)findViewById(R.id.btnDlgOkCancelOk);
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.btnDlgOkCancelCancel);
		cancelButton.setOnClickListener(this);

		// Callers must call setListener before the dialog is used, because onClick and
		// onBackPressed call the listener without a null check.
		listener = null;
	}

	public void setMessage(CharSequence message)
	{
		messageView.setText(message);
		// Lets a message longer than the view be scrolled inside it.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setOkText(String text)
	{
		// Null or empty text sets the button to GONE, so it takes no layout space; for example
		// setOkText("") leaves only Cancel showing.
		if ((text != null) && (text.length() > 0))
		{
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(text);
		}
		else
		{
			okButton.setVisibility(View.GONE);
		}
	}

	public void setListener(DialogButtonListener listener)
	{
		if (listener == null)
		{
			// Passing null installs the dismiss-only listener rather than leaving no listener.
			this.listener = defaultListener;
		}
		else
		{
			this.listener = listener;
		}
	}

	public void setCancelText(String text)
	{
		if ((text != null) && (text.length() > 0))
		{
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(text);
		}
		else
		{
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed()
	{
		// super cancels the dialog first, then the listener receives cancelButton as if Cancel had
		// been tapped.
		super.onBackPressed();
		listener.onButtonClick(cancelButton);
	}

	@Override
	public void onClick(View v)
	{
		listener.onButtonClick(v);
	}

	@Override
	public void setTitle(int titleId)
	{
		super.setTitle(titleId);
		// Also writes to the layout's own title view, because init removed the window title bar.
		titleView.setText(context.getResources().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		titleView.setText(title);
		// An empty title hides the title view, and a later non-empty title does not make it
		// visible again.
		if (title.length() <= 0)
		{
			titleView.setVisibility(View.GONE);
		}
	}
}
