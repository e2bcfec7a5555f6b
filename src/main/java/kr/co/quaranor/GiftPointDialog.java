/*
 * Asks the user for a number of points to gift to another user. initView fills the title, notice
 * and remaining-balance texts from resources and BasicInfo.cashBalance, pre-fills a positive
 * preset amount, and wires both buttons to onClick. setRecipient shows the recipient's formatted
 * name and keeps the id. The OK button checks the amount and passes it to the GiftPointListener,
 * which must be set beforehand. onStop clears context, which GiftPointHandler checks before using
 * it.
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
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import kr.co.quaranor.love.R;

public class GiftPointDialog extends Dialog implements View.OnClickListener
{
	Context context;
	GiftPointHandler handler;
	
	TextView titleText, nickNameText, myPointText, noticeText;
	EditText amountInput;
	Button okButton, cancelButton;
	
	String targetUserId;
	int presetAmount = 0;
	
	private GiftPointListener listener;

	public GiftPointDialog(Context context, String targetUserId, int presetAmount)
	{
		super(context);

		this.presetAmount = presetAmount;
		
		initView(context);
	}
	
	private void initView(Context context)
	{
		this.context = context;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_gift_point);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		titleText = (TextView) findViewById(R.id.txtDlgGiftPointTitle);
		nickNameText = (TextView) findViewById(R.id.txtDlgGiftPointNickName);
		myPointText = (TextView) findViewById(R.id.txtDlgGiftPointMyPoint);
		noticeText = (TextView) findViewById(R.id.txtDlgGiftPointNotice);
		
		new DecimalFormat("#,##0");
		
		this.setTitle(context.getResources().getString(R.string.gift_point_title));
		titleText.setText(context.getResources().getString(R.string.gift_point_title));
		noticeText.setText(context.getResources().getString(R.string.gift_point_notice));
		// point_remaining is a format string whose placeholder receives the balance as formatted
		// by BasicInfo.integerFormat.
		myPointText.setText(String.format(context.getResources().getString(R.string.point_remaining), BasicInfo.integerFormat.format(BasicInfo.cashBalance)));
		
		amountInput = (EditText) findViewById(R.id.editDlgGiftPointAmount);
		
		if(presetAmount > 0)
		{
			amountInput.setText(String.valueOf(presetAmount));
		}
		
		okButton = (Button) findViewById(R.id.btnDlgGiftPointOk);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btnDlgGiftPointCancel);
		cancelButton.setOnClickListener(this);
				
		// The handler keeps this dialog so it can read its context and dismiss it when a result
		// arrives.
		handler = new GiftPointHandler(this);
				
		listener = null;
	}
	
	public void setRecipient(String recipientId, String nickName, int sex, int age)
	{
		targetUserId = recipientId;

		nickNameText.setText(BasicInfo.formatNameSexAge(context, nickName, sex, age));
	}
	
	public void setListener(GiftPointListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * On a press outside the visible area of the focused amount input, hides the soft keyboard and
	 * clears focus; every event still goes on to super, so the touched view receives the same
	 * press.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
        if ((ev.getAction() == MotionEvent.ACTION_DOWN)) 
        {
            // Touch outside the focused amount input hides the keyboard
            if (amountInput != null && amountInput.isFocused()) 
            {
                Rect outRect = new Rect();
                amountInput.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY()))
                {
                    // Keyboard hide and focus invalidate
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    amountInput.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btnDlgGiftPointOk:
				String strPoint = amountInput.getText().toString();
				int nPoints = 0;

				if(strPoint != null && strPoint.length() > 0)
				{
					// Integer.valueOf throws NumberFormatException for text that is not an int,
					// such as 3000000000, which exceeds the int range.
					nPoints = Integer.valueOf(strPoint);
				}

				// Empty input stays 0 and, like a 0 or negative entry, shows the error toast; an
				// amount above the balance opens NoPointDialog. With a balance of 500, 600 opens
				// it while 500 goes to the listener.
				if(0 >= nPoints)
				{
					Toast.makeText(context, context.getResources().getString(R.string.gift_point_err_point), Toast.LENGTH_SHORT).show();
				}
				else if(nPoints > BasicInfo.cashBalance)
				{
					NoPointDialog noPointDialog = new NoPointDialog(context);
					noPointDialog.show();
				}
				else
				{
					// The dialog is not dismissed here; the listener decides what follows.
					listener.onGiftConfirmed(v, nPoints);
				}

				break;

			case R.id.btnDlgGiftPointCancel:
				dismiss();
				break;
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Clearing context makes GiftPointHandler ignore results that arrive after the dialog has
		// stopped.
		this.context = null;

		BasicInfo.logDebug("DialogGiftPoint", "Dialog Stoped");
	}
}
