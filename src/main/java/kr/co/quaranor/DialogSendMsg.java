/*
 * Dialog in which the user types a message and posts it to the server, either to one target user
 * or, with the three-argument constructor, as a multi-send filtered by message type and recipient
 * sex. setupViews fills the title, notice and point texts from BasicInfo, wires the buttons, and
 * creates the DialogSendMsgHandler that receives the reply. For a single send the caller must call
 * showTargetInfo or showNickAndSex before OK is pressed, since those set targetUserIndex. Sent
 * text is kept in BasicInfo.pendingTitle and prefilled into later dialogs, and onStop clears
 * context so the handler ignores late replies.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.quaranor.love.R;

public class DialogSendMsg extends Dialog implements OnClickListener {
	/**
	 * Set in setupViews and nulled in onStop; showToast and DialogSendMsgHandler treat null as a
	 * closed dialog.
	 */
	Context context;
	DialogSendMsgHandler handler;
	TextView titleView, nickNameView, pointView, noticeView;
	EditText contentInput;
	Button okButton, cancelButton;
	/**
	 * Fixed by the constructor used; it decides the texts in setupViews and the endpoint in
	 * onClick.
	 */
	boolean isMulti = false;
	String targetUserIndex;
	String msgType;
	/**
	 * costPerMsg and countPerMsg are filled from BasicInfo only on the multi path of setupViews
	 * and are sent with the multi request.
	 */
	int toSex, costPerMsg, countPerMsg;
	
	public DialogSendMsg(Context context) {
		super(context);
		setupViews(context);
	}
	
	public DialogSendMsg(Context context, String msgType, int toSex) {
		super(context);
		// These fields are set before setupViews because it reads isMulti and msgType to pick
		// texts and costs.
		isMulti = true;
		this.msgType = msgType;
		this.toSex = toSex;
		costPerMsg = countPerMsg = 0;
		setupViews(context);
	}

	private void setupViews(Context context) {
		this.context = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_send_msg);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		titleView = (TextView)findViewById(R.id.txtDlgSendMsgTitle);		
		nickNameView = (TextView)findViewById(R.id.txtDlgSendMsgNickName);
		pointView = (TextView)findViewById(R.id.txtDlgSendMsgMyPoint);
		noticeView = (TextView)findViewById(R.id.txtDlgSendMsgNotice);

		String notice;
		if (isMulti) {
			setTitle(this.context.getResources().getString(R.string.msgmulti_title));
			titleView.setText(this.context.getResources().getString(R.string.msgmulti_title));
			noticeView.setText(this.context.getResources().getString(R.string.msgmulti_notice));
			String rangeStr = "";
			// msgType picks which BasicInfo count/cost pair is shown and sent: "dist_var" formats
			// msgMultiDistVar and msgMultiDistVarCost into the range text and copies them into
			// countPerMsg and costPerMsg; an unknown type leaves both at 0.
			if (msgType.equals("dist_var")) {
				rangeStr = String.format(this.context.getResources().getString(R.string.msgmulti_var),
										 BasicInfo.integerFormat.format(BasicInfo.msgMultiDistVar),
										 BasicInfo.integerFormat.format(BasicInfo.msgMultiDistVarCost));
				countPerMsg = BasicInfo.msgMultiDistVar;
				costPerMsg = BasicInfo.msgMultiDistVarCost;
			} else if (msgType.equals("time_var")) {
				rangeStr = String.format(this.context.getResources().getString(R.string.msgmulti_time_var),
										 BasicInfo.integerFormat.format(BasicInfo.msgMultiTimeVar),
										 BasicInfo.integerFormat.format(BasicInfo.msgMultiTimeVarCost));
				countPerMsg = BasicInfo.msgMultiTimeVar;
				costPerMsg = BasicInfo.msgMultiTimeVarCost;
			} else
				rangeStr = "!!!??? ERROR ???!!!";
			nickNameView.setText(rangeStr + "\n" + this.context.getResources().getString(R.string.msgmulti_sex)
				+ " : " + BasicInfo.getSexLabel(this.context, toSex));
		} else {
			setTitle(this.context.getResources().getString(R.string.sendmsg_title));
			titleView.setText(this.context.getResources().getString(R.string.sendmsg_title));
			notice = String.format(this.context.getResources().getString(R.string.sendmsg_notice), BasicInfo.messageCost);
			
			// A female sender in the Japanese locale gets a separate notice that omits the messageCost
			// value.
			if (BasicInfo.isJapaneseLocale() && BasicInfo.userSex == 1) {
				notice = context.getResources().getString(R.string.sendmsg_notice_girl);
			} else {
				notice = String.format(
						context.getResources().getString(R.string.sendmsg_notice), BasicInfo.messageCost);
			}
			
			noticeView.setText(notice);
		}
		
		// Female users in this locale see no point balance on a single send
		if (BasicInfo.isJapaneseLocale() && BasicInfo.userSex == 1 && !isMulti) {
			pointView.setText("");
		} else {
			pointView.setText(
					String.format(context.getResources().getString(R.string.point_remaining),
							BasicInfo.integerFormat.format(BasicInfo.cashBalance)));
		}
		
		contentInput = (EditText)findViewById(R.id.editDlgSendMsgContent);
		okButton = (Button)findViewById(R.id.btnDlgSendMsgOk);
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.btnDlgSendMsgCancel);
		cancelButton.setOnClickListener(this);
		
		handler = new DialogSendMsgHandler(this);
		// Prefills text that an earlier send saved, so a retry does not require retyping.
		if (BasicInfo.pendingTitle != null) {
			contentInput.setText(BasicInfo.pendingTitle);
		}
	}
	
	public void showToast(String text) {
		if (text != null && context != null)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public void showTargetInfo(String user_index, String nickName, int sex, int age) {
		targetUserIndex = user_index;
		nickNameView.setText(BasicInfo.formatNameSexAge(context, nickName, sex, age));
	}
	
	public void showNickAndSex(String user_index, String nickName, String sex) {
		targetUserIndex = user_index;
		nickNameView.setText(nickName + ", " + sex);
	}    
	
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		// Only a press outside the focused input hides the keyboard and clears focus; every event
		// still reaches super so buttons receive the tap.
		if( ev.getAction()==MotionEvent.ACTION_DOWN ) {
			if( contentInput != null && contentInput.isFocused() ) {
				Rect rect = new Rect();
				contentInput.getGlobalVisibleRect(rect);
				
				if( !rect.contains((int)ev.getRawX(), (int)ev.getRawY()) ) {
					((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
					contentInput.clearFocus();
				}
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.btnDlgSendMsgOk:
			// Input is trimmed before the empty check, so whitespace-only text shows the "input
			// message" toast and sends nothing.
			String msgContent = contentInput.getText().toString().trim();
			if( msgContent.length()>0 ) {
				try {
					// Content is URL-encoded as UTF-8 before being added; if encoding throws, the
					// unencoded text is sent.
					msgContent = URLEncoder.encode(msgContent, "UTF-8");
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
				
				BasicInfo.showProgress(context, context.getResources().getString(R.string.wait_sending));
				HttpRequestThread request;
				// Multi-send posts to msg_send_multi.php with type, cost, count, sex and location;
				// a single send posts to msg_send.php with the target index. Both add the locale
				// only for English.
				if (isMulti) {
					request = new HttpRequestThread(handler, BasicInfo.serverUrl + "msg_send_multi.php");
					request.addParameter("user_index", BasicInfo.userIndex);
					request.addParameter("user_passwd", BasicInfo.userPassword);
					request.addParameter("is_image", "0");
					request.addParameter("content", msgContent);
					request.addParameter("msg_type", msgType);
					request.addParameter("msg_type_cost", String.valueOf(costPerMsg));
					request.addParameter("msg_type_count", String.valueOf(countPerMsg));
					request.addParameter("to_sex", String.valueOf(toSex));
					request.addParameter("latitude", String.valueOf(BasicInfo.latitude));
					request.addParameter("longitude", String.valueOf(BasicInfo.longitude));
					if (BasicInfo.isEnglishLocale()) {
						request.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
					}
					request.start();
				} else {
					request = new HttpRequestThread(handler, BasicInfo.serverUrl + "msg_send.php");
					request.addParameter("user_index", BasicInfo.userIndex);
					request.addParameter("user_passwd", BasicInfo.userPassword);
					request.addParameter("user_index_to", this.targetUserIndex);
					request.addParameter("is_image", "0");
					request.addParameter("content", msgContent);
					request.addParameter("where", "popup");
					if (BasicInfo.isEnglishLocale()) {
						request.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
					}
					request.start();
				}
				
				// The untrimmed, unencoded input is saved once the request has started, so a later
				// dialog can prefill it.
				BasicInfo.pendingTitle = contentInput.getText().toString();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.sendmsg_input_msg), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btnDlgSendMsgCancel:
			dismiss();
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// With context null, DialogSendMsgHandler drops replies that arrive after the dialog
		// stopped.
		context = null;
		BasicInfo.logDebug("DialogSendMsg", "Dialog Stoped");		
	}
}
