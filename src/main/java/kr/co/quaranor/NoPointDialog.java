/*
 * An OkCancelDialog for a lack of points whose buttons go to a BillingChoiceListener built with
 * this dialog; the one-argument constructor takes its title and message from resources.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;

import kr.co.quaranor.love.R;

public class NoPointDialog extends OkCancelDialog implements View.OnClickListener
{
	private DialogButtonListener buttonListener;

	public NoPointDialog(Context context)
	{
		super(context);
		
		// The listener is created before setContent runs, so setListener receives it rather than
		// null.
		buttonListener = new BillingChoiceListener(this);
		
		initContent();
	}
	
	public NoPointDialog(Context context, String title, String strMessage)
	{
		super(context);

		buttonListener = new BillingChoiceListener(this);
		
		setContent(title, strMessage);
	}
	
	private void initContent()
	{
		setContent(context.getResources().getString(R.string.sendmsg_no_point), context.getResources().getString(R.string.sendmsg_no_point_bill));
	}
	
	private void setContent(String title, String strMessage)
	{
		setTitle(title);
		setMessage(strMessage);
		
		setListener(buttonListener);
	}
}
