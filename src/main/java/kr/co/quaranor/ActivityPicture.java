/*
 * Shows one full-size picture that can be zoomed, with an optional save button. onCreate first
 * looks for the picture in BasicInfo.httpStack. If it is not there, onCreate shows a smaller
 * cached copy when a "size" extra is given and starts an ImageDownloadThread that reports to a
 * PictureHandler. saveBitmapToFile writes the current bitmap as a PNG and tells the handler,
 * through a Bundle with "cmd" "toast" and a "result" text, which toast to show. Timers and the
 * userIndex check follow the lifecycle.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.quaranor.love.R;

public class ActivityPicture extends Activity {
	
    ViewTouchImage imageView;
	Bitmap bitmap;
	Button saveButton;
	String pictureName;
	String picturePath;
	int imageType;
    /**
     * Set only when bitmap came from httpStack.get. onDestroy then leaves that bitmap alone
     * instead of recycling it.
     */
    boolean fromCache = false;
    boolean saveEnabled = false;
    
	PictureHandler handler;
	
    /**
     * Writes the bitmap to a new path from makeImageFilePath, asks MediaScanner to index it, and
     * has the handler show a saved toast. A null or recycled bitmap produces a no-picture toast
     * instead. Both paths dismiss the BasicInfo progress dialog.
     */
    final void saveBitmapToFile() {
    	if (bitmap != null && !bitmap.isRecycled()) {

    		String fullPath = BasicInfo.makeImageFilePath(this);

    		File file = new File(fullPath);
    		FileOutputStream outStream = null;
    		
    		try {
    			outStream = new FileOutputStream(file);
    			// PNG is lossless, so the quality argument of 100 has no effect on the output.
    			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    			outStream.flush();
    			
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    			
    		} catch (IOException e) {
    			e.printStackTrace();
    			
    		} finally {
    			// The scan and the saved toast sit in finally, so they are attempted even after a
    			// write exception was caught above.
    			try {
    				outStream.close();
    				new MediaScanner(this, fullPath);
    	    		
    	    		Message msg = handler.obtainMessage();
    				Bundle bun = new Bundle();
    				bun.putString("cmd", "toast");
    				bun.putString("result", this.getResources().getString(R.string.picture_saved));
    				msg.setData(bun);
    				handler.sendMessage(msg);
    				
    			} catch(Exception e) {
    				e.printStackTrace();
    			}
    		}
    		
    		BasicInfo.dismissProgress();
    		
    	} else {
    		
    		Message msg = handler.obtainMessage();
			Bundle bun = new Bundle();
			bun.putString("cmd", "toast");
			bun.putString("result", this.getResources().getString(R.string.picture_no_picture));
			msg.setData(bun);
			handler.sendMessage(msg);
    		
			BasicInfo.dismissProgress();
    	}
    }
    
    //Show toast function
  	public void showToast(String str) {
  		if(str == null || this == null) return ;
  		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
  	}

  	private View.OnClickListener clickListener = new PictureSaveClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture);
        
        saveButton = (Button)findViewById(R.id.btnSavePicture);
        saveButton.setOnClickListener(clickListener);
        saveButton.setVisibility(View.GONE);

        this.handler = new PictureHandler(this);
  		
        imageView = (ViewTouchImage)findViewById(R.id.imgPictureBig);

        Bundle extras = getIntent().getExtras();
        pictureName = extras.getString("picture_name");
        saveEnabled = extras.getBoolean("save", false);

        String cacheName = extras.getString("size");
        imageType = extras.getInt("is_image", 1);
    	// is_image 2 selects videoServerUrl and any other value selects imageServerUrl. For
    	// example, "a.png" becomes imageServerUrl + "photos/a.png".
    	if (imageType == 2) {
    		// For example, imageType 2 with "a.png" gives videoServerUrl + "photos/a.png".
    		picturePath = BasicInfo.videoServerUrl + "photos/" + pictureName;
    	} else {
    		picturePath = BasicInfo.imageServerUrl + "photos/" + pictureName;
    	}
    	
        // httpStack may not exist yet, and a null check guards the lookup. The lookup is keyed by
        // the full picture URL.
        if (BasicInfo.httpStack != null) {
            bitmap = BasicInfo.httpStack.get(picturePath);
        }
        
        // The save button appears only on this cache-hit path, and only when the caller passed
        // "save" true.
        if (bitmap != null) {
    		imageView.setImageBitmap(bitmap);
    		fromCache = true;
            if (saveEnabled) saveButton.setVisibility(View.VISIBLE);
            
    	} else {
            // "size" names a smaller variant folder. For example, "mids" with "a.png" looks up
            // imageServerUrl + "mids/a.png" at the given width and height, to show something while
            // the full picture downloads.
            if (cacheName != null) {
            	// get from network disk cache
            	Bitmap cacheBitmap = null;
            	int width  = extras.getInt("width");
            	int height = extras.getInt("height");
            	
            	String url;
            	if (imageType == 2) {
            		url = BasicInfo.videoServerUrl + cacheName + "/" + pictureName;
            	} else {
            		url = BasicInfo.imageServerUrl + cacheName + "/" + pictureName;
            	}
            	
                if (BasicInfo.imageLoader != null) {
                    cacheBitmap = BasicInfo.getCachedBitmap(url, width, height);
                }

                // set cached image
                if (cacheBitmap != null) {
                    imageView.setImageBitmap(cacheBitmap);
                }
            }

            // download original image
            BasicInfo.showProgress(this, this.getResources().getString(R.string.wait_loading));
            // The download URL is the same string as picturePath, built again from the same
            // imageType choice.
            ImageDownloadThread imageTask;
            if (imageType == 2) {
            	imageTask = new ImageDownloadThread(this.handler, 0, BasicInfo.videoServerUrl + "photos/" + pictureName);
            } else {
            	imageTask = new ImageDownloadThread(this.handler, 0, BasicInfo.imageServerUrl + "photos/" + pictureName);
            }
            imageTask.start();
        }
        
        // prevent capture or screenshot
        if (BasicInfo.secureScreen || BasicInfo.securePictureScreen)
     	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
    	
    	// Only a bitmap that did not come from httpStack is recycled here.
    	if (!fromCache) {
    	  if (bitmap != null) bitmap.recycle();
    	}
    	
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// re-start when key has been empty
    	if (BasicInfo.userIndex.length() <= 0) {
        	// The check runs on every resume. An empty userIndex closes the viewer with a re-start
        	// toast.
        	Toast.makeText(this, getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
    		finish();
    	}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Pairs with stopTimers in onStop, so MainActivity's static timers follow whether this
    	// screen is started.
    	MainActivity.startTimers();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	MainActivity.stopTimers();
    }
}
