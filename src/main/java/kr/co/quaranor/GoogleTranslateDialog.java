/*
 * Shows the ok/cancel dialog with its title, message and OK label taken from the translate string
 * resources, and routes its button presses to a GoogleTranslateListener built around this dialog.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;

import kr.co.quaranor.love.R;

public class GoogleTranslateDialog extends OkCancelDialog implements View.OnClickListener
{
	/**
	 * Field initializers run after super(context) and before populate(), so setListener receives
	 * this non-null listener and does not fall back to the dismiss-only default.
	 */
	private DialogButtonListener	listener	= new GoogleTranslateListener(this);

	private void populate()
	{
		setTitle(context.getResources().getString(R.string.google_translate_title));
		setMessage(context.getResources().getString(R.string.google_translate_msg));
		setOkText(context.getResources().getString(R.string.google_translate_btn));
		setListener(listener);
	}

	public GoogleTranslateDialog(final Context context)
	{
		super(context);
		populate();
	}
}
