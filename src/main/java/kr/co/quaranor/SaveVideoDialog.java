/*
 * Runs the flow for saving a chat video inside a dialog. On start a worker thread measures the
 * remote file and sends a video_save request that is given this dialog's handler; SaveVideoHandler
 * calls prepareSave on an OK reply to show the cost. The single button then starts or cancels
 * VideoDownloader through SaveVideoButtonListener. The state field is shared between the UI thread
 * and the worker threads and is how cancellation reaches the download loop. The notice lists each
 * size tier from BasicInfo that has a positive cost.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class SaveVideoDialog extends Dialog implements View.OnClickListener
{
	Context context;
	TextView titleView;
	TextView messageView;
	TextView noticeView;
	Button cancelButton;
	ProgressBar progressBar;

	String url;
	String path;
	int chatIndex;
	/**
	 * Byte count set by VideoSizeFetcher from Content-Length; it stays 0 if the fetch throws and
	 * is -1 when the header is absent.
	 */
	int videoSize = 0;
	// 1 = ready to save, 2 = saving, 4 = cancelled
	int state = 0;
	/**
	 * Built in init with the no-argument Handler constructor, so it is bound to the looper of the
	 * thread that constructs the dialog, and worker-thread messages are handled there.
	 */
	SaveVideoHandler handler;

	private Runnable fetchRunnable = new VideoSizeFetcher(this);
	/**
	 * Package-visible so SaveVideoButtonListener can start it on a new thread.
	 */
	Runnable downloadRunnable = new VideoDownloader(this);
	private DialogButtonListener listener = new SaveVideoButtonListener(this);

	public SaveVideoDialog(final Context context, final String url, final String path, final int chatIndex)
	{
		super(context);
		// url, path and chatIndex must be set before onStart launches the fetch thread that reads
		// them.
		setDownloadInfo(url, path, chatIndex);
		init(context);
	}

	final void prepareSave()
	{
		// State 1 is the only state in which a button press starts the download instead of closing
		// the dialog.
		state = 1;
		setTitle(R.string.video_save_title);
		cancelButton.setText(R.string.button_save);
		setMessage(String.format(context.getResources().getString(R.string.video_cost), BasicInfo.formatFileSize(videoSize), getCostText()));
	}

	private void init(final Context context)
	{
		this.context = context;
		// Must run before setContentView, as in OkCancelDialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_save_video);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);

		titleView = (TextView)findViewById(R.id.txtDlgSaveVideoTitle);
		messageView = (TextView)findViewById(R.id.txtDlgSaveVideoMessage);
		noticeView = (TextView)findViewById(R.id.txtDlgSaveVideoNotice);
		cancelButton = (Button)findViewById(R.id.btnDlgSaveVideoCancel);
		cancelButton.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.barDlgSaveVideoProgressBar);
		// Determinate mode, so the per-mille values that VideoDownloader sets appear as a filling
		// bar.
		progressBar.setIndeterminate(false);

		handler = new SaveVideoHandler(this);

		setTitle(R.string.video_save_ready);
		// The message stays hidden until a setMessage call makes it visible.
		messageView.setVisibility(View.GONE);

		// One video_save_size_cost line is added for each tier with a positive cost, and then the
		// video_save_size_free line filled with videoSize3.
		String notice = "";
		if (BasicInfo.videoCost1 > 0)
		{
			notice += String.format(this.context.getResources().getString(R.string.video_save_size_cost), BasicInfo.integerFormat.format(BasicInfo.videoSize1), formatCost(BasicInfo.videoCost1));
		}
		if (BasicInfo.videoCost2 > 0)
		{
			notice += String.format(this.context.getResources().getString(R.string.video_save_size_cost), BasicInfo.integerFormat.format(BasicInfo.videoSize2), formatCost(BasicInfo.videoCost2));
		}
		if (BasicInfo.videoCost3 > 0)
		{
			notice += String.format(this.context.getResources().getString(R.string.video_save_size_cost), BasicInfo.integerFormat.format(BasicInfo.videoSize3), formatCost(BasicInfo.videoCost3));
		}
		notice += String.format(this.context.getResources().getString(R.string.video_save_size_free), BasicInfo.integerFormat.format(BasicInfo.videoSize3));

		noticeView.setText(notice);
		cancelButton.setText(R.string.button_cancel);
	}

	/**
	 * The first matching threshold wins, checked in the order videoSize1, videoSize2, videoSize3.
	 * Below all of them the cost is 0 and shows as free.
	 */
	final String getCostText()
	{
		// Integer division rounds down to whole mebibytes: 3,670,016 bytes gives 3, and a
		// videoSize of -1 gives 0.
		int videoMegaSize = videoSize / 1048576;
		int cost = 0;

		if (videoMegaSize >= BasicInfo.videoSize1)
		{
			cost = BasicInfo.videoCost1;
		}
		else if (videoMegaSize >= BasicInfo.videoSize2)
		{
			cost = BasicInfo.videoCost2;
		}
		else if (videoMegaSize >= BasicInfo.videoSize3)
		{
			cost = BasicInfo.videoCost3;
		}
		// A matched tier whose cost is 0 or less also shows as free, e.g. 12 MB with videoSize1 =
		// 10 and videoCost1 = 0.
		if (cost <= 0)
		{
			return(context.getResources().getString(R.string.video_cost_free));
		}
		else
		{
			return(String.format(context.getResources().getString(R.string.bill_point_2), BasicInfo.integerFormat.format(cost)));
		}
	}

	/**
	 * Same free-or-points wording as getCostText, but for a given cost instead of one derived from
	 * the video's size.
	 */
	private String formatCost(final int cost)
	{
		if (cost <= 0)
		{
			return(context.getResources().getString(R.string.video_cost_free));
		}
		else
		{
			return(String.format(context.getResources().getString(R.string.bill_point_2), BasicInfo.integerFormat.format(cost)));
		}
	}

	public void setMessage(final int messageId)
	{
		// Makes the message visible, undoing the GONE set in init.
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(context.getResources().getString(messageId));
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setMessage(final CharSequence message)
	{
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setDownloadInfo(final String url, final String path, final int chatIndex)
	{
		this.url = url;
		this.path = path;
		this.chatIndex = chatIndex;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Setting 4 after super makes a running download loop stop before its next read; a fetch
		// thread does not check the state and keeps running.
		state = 4;
		dismiss();
	}

	@Override
	public void onClick(View v)
	{
		listener.onButtonClick(v);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Each start launches a new fetch thread, so showing the dialog again measures the file
		// and queries the server again.
		new Thread(fetchRunnable).start();
		BasicInfo.logDebug("DialogSaveVideo", "Dialog Start");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		BasicInfo.logDebug("DialogSaveVideo", "Dialog Stoped");
	}

	@Override
	public void setTitle(int titleId)
	{
		super.setTitle(titleId);
		// Writes to the layout's title view because the window title bar was removed in init.
		titleView.setText(context.getResources().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		titleView.setText(title);
		// An empty title hides the title view, and later titles do not show it again.
		if (title.length() <= 0) titleView.setVisibility(View.GONE);
	}
}
