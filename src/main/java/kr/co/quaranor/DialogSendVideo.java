/*
 * Progress dialog that uploads a video file on a background thread. The constructor stores the
 * result handler, URL and file path, then builds a VideoUploadTask and a DialogSendVideoListener;
 * each onStart runs that task on a new thread. The cancel button and back key go through the
 * listener, which sets canceled and dismisses; ProgressOutputStream checks that flag on each write
 * and updates progressBar. The task reports its outcome to localHandler.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class DialogSendVideo extends Dialog implements OnClickListener {
	VideoSendHandler localHandler;
	Handler resultHandler;
	private DialogButtonListener clickListener;
	private Runnable uploadTask;
	Thread uploadThread;
	Context context;
	/**
	 * Set only by the listener on cancel; the upload thread reads it to abort writing and to skip
	 * reporting a failure.
	 */
	boolean canceled;
	
	TextView titleView, messageView;
	Button cancelButton;
	ProgressBar progressBar;
	String uploadUrl, filePath;
	
	public DialogSendVideo(Context context, Handler resultHandler, String uploadUrl, String filePath) {
		super(context);
		canceled = false;
		uploadTask = new VideoUploadTask(this);
		clickListener = new DialogSendVideoListener(this);
		// Upload parameters must be set before onStart launches the thread, because the task reads
		// filePath and uploadUrl from this dialog.
		setUploadParams(resultHandler, uploadUrl, filePath);
		setupViews(context);
	}
	
	private void setupViews(Context context) {
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_send_video);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		// Outside taps do not dismiss, so the upload ends early only through the cancel button or
		// back key.
		setCanceledOnTouchOutside(false);
		
		titleView = (TextView)findViewById(R.id.txtDlgSendVideoTitle);
		messageView = (TextView)findViewById(R.id.txtDlgSendVideoMessage);
		cancelButton = (Button)findViewById(R.id.btnDlgSendVideoCancel);
		cancelButton.setOnClickListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.barDlgSendVideoProgressBar);
		// Determinate bar; ProgressOutputStream sets values in thousandths of the file size.
		progressBar.setIndeterminate(false);		
		
		localHandler = new VideoSendHandler(this);
		setTitle(R.string.video_send_title);
		messageView.setVisibility(View.GONE);
	}
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// Uses context and titleView, so this works only after setupViews has assigned both.
		titleView.setText(context.getResources().getString(titleId));
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleView.setText(title);
		// An empty title hides the title view; a later non-empty title does not show it again.
		if (title.length() <= 0) {
			titleView.setVisibility(View.GONE);
		}
	}
	
	public void setMessage(int resId) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(context.getResources().getString(resId));
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	public void setUploadParams(Handler resultHandler, String uploadUrl, String filePath) {
		this.resultHandler = resultHandler;
		this.uploadUrl = uploadUrl;
		this.filePath = filePath;
	}
	
	public void setMessage(CharSequence message) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back dismisses through super and is then treated as a cancel press, so the running
		// upload aborts at its next write.
		clickListener.onButtonClick(cancelButton);
	}

	@Override
	public void onClick(View view) {
		clickListener.onButtonClick(view);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new thread per start; showing the dialog again runs the upload again.
		uploadThread = new Thread(uploadTask);
		uploadThread.start();
		BasicInfo.logDebug("DialogSendVideo", "Dialog Start");
	}

	@Override
	public void onStop() {
		super.onStop();
		BasicInfo.logDebug("DialogSendVideo", "Dialog Stoped");
	}
}
