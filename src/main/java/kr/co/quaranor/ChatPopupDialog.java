/*
 * Shows a title-less popup with a transparent background holding one copy button, and forwards
 * that button's click to the ChatPopupListener given to setListener.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kr.co.quaranor.love.R;

public class ChatPopupDialog extends Dialog
		implements View.OnClickListener
{
	Context context;

	Button copyButton;
	
	private ChatPopupListener listener;

	public ChatPopupDialog(Context context)
	{
		super(context);

		initView(context);
	}
	
	private void initView(Context context)
	{
		this.context = context;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_chat_popup);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		copyButton = (Button) findViewById(R.id.btnDlgChatPopupCopy);
		copyButton.setOnClickListener(this);
		
		listener = null;
	}
	
	public void setListener(ChatPopupListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		// listener starts as null and is set only through setListener, so it must be set before
		// the copy button can be pressed.
		listener.onCopyClicked(v);
	}
}
