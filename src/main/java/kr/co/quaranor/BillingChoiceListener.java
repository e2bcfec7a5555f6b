/*
 * Handles a button press on the no-point dialog: the OK button opens a billing screen chosen by
 * locale, ActivityBillingList for a Japanese locale or else ActivityBilling with extra type 0, and
 * every button then dismisses the dialog.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class BillingChoiceListener implements DialogButtonListener
{
	final NoPointDialog dialog;

	BillingChoiceListener(final NoPointDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(View v)
	{
		Intent intent;

		switch (v.getId())
		{
		case R.id.btnDlgOkCancelOk:
			// Without a context no screen is started, but the dialog is still dismissed below.
			if (dialog.context != null)
			{
				if (BasicInfo.isJapaneseLocale())
				{
					intent = new Intent(dialog.context, ActivityBillingList.class);
				}
				else
				{
					intent = new Intent(dialog.context, ActivityBilling.class);
					intent.putExtra("type", 0);
				}
				dialog.context.startActivity(intent);
			}
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
