/*
 * Shows a title-less popup of up to four image action buttons (delete, view, photo, camera) and
 * forwards each click to the ImageOptionListener, which tells the buttons apart by view id.
 * setMode, called after construction, picks which buttons are visible.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kr.co.quaranor.love.R;

public class ImageOptionDialog extends Dialog
		implements View.OnClickListener
{
	/**
	 * Modes accepted by setMode; a value matching none of them leaves all four buttons hidden.
	 */
	public static int MODE_ALL = 0;
	public static int MODE_PHOTO_CAMERA = 1;
	public static int MODE_DELETE_VIEW = 2;
	public static int MODE_PHOTO = 3;

	Context context;
	int mode;
	
	Button deleteButton;
	Button viewButton;
	Button photoButton;
	Button cameraButton;
	
	private ImageOptionListener listener;

	public ImageOptionDialog(Context context)
	{
		super(context);

		initView(context);
	}
	
	private void initView(Context context)
	{
		this.context = context;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_image);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		deleteButton = (Button) findViewById(R.id.btnDlgImageDelete);
		deleteButton.setOnClickListener(this);
		viewButton = (Button) findViewById(R.id.btnDlgImageView);
		viewButton.setOnClickListener(this);
		photoButton = (Button) findViewById(R.id.btnDlgImagePhoto);
		photoButton.setOnClickListener(this);
		cameraButton = (Button) findViewById(R.id.btnDlgImageCamera);
		cameraButton.setOnClickListener(this);

		listener = null;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
		
		// Every button is hidden first, so each mode only has to list the ones it shows.
		deleteButton.setVisibility(View.GONE);
		viewButton.setVisibility(View.GONE);
		photoButton.setVisibility(View.GONE);
		cameraButton.setVisibility(View.GONE);
		
		if(this.mode == MODE_ALL)
		{
			deleteButton.setVisibility(View.VISIBLE);
			viewButton.setVisibility(View.VISIBLE);
			photoButton.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.VISIBLE);
		}
		else if(this.mode == MODE_PHOTO_CAMERA)
		{
			photoButton.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.VISIBLE);
		}
		else if(this.mode == MODE_DELETE_VIEW)
		{
			deleteButton.setVisibility(View.VISIBLE);
			viewButton.setVisibility(View.VISIBLE);
		}
		else if(this.mode == MODE_PHOTO)
		{
			photoButton.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void setListener(ImageOptionListener listener)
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
		// Every button reaches the listener, which is null until setListener is called, so it must
		// be set before the dialog is used.
		listener.onOptionClick(v);
	}
}
