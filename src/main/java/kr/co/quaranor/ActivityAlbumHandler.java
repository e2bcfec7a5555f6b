/*
 * Reacts to server replies for the album screen: each Message carries a Bundle whose "cmd" string
 * picks a branch that updates the profile image, the photo grid adapter, the cost and message
 * views, or starts the picture viewer. Results common to many screens go to BasicInfo.handleResult
 * first, and album commands are checked only when it returns false. The handler reads and writes
 * ActivityAlbum fields directly (profileImage, albumAdapter, photoBitmap, albumCost) along with
 * static BasicInfo state such as photoName.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

public class ActivityAlbumHandler extends Handler {
	final ActivityAlbum activity;
	
	public ActivityAlbumHandler(ActivityAlbum activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Replies that arrive after the activity began finishing are dropped, so views of a
		// closing screen are never touched.
		if(activity.isFinishing()) return;
		
		// The progress dialog is dismissed before the command is examined, so empty or
		// unrecognised commands still clear it.
		BasicInfo.dismissProgress();
		
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");
		if( strCmd.length()==0 ) return;
		BasicInfo.logDebug("ActivityAlbum", "strCmd: '" + strCmd + "'");
		
		// 여기에 리액션을 별도 추가.
		if( BasicInfo.handleResult(activity, strCmd, bundle, activity.getResources().getString(R.string.album_title)) ) return;
		
		if( strCmd.equals("upload_result") ) {
			String result = bundle.getString("result");
			if( result.equals("upload_fail") ) {
				Toast.makeText(activity, activity.getResources().getString(R.string.album_err_photo_upload), Toast.LENGTH_SHORT).show();
			} else if( result.equals("outofmemory") ) {
				Toast.makeText(activity, activity.getResources().getString(R.string.album_err_photo_size), Toast.LENGTH_SHORT).show();
			} else {
				// Camera mode marks a profile photo upload: result is the stored file name, and
				// its "mids/" version is loaded from the image server.
				if( bundle.getInt("type")==ImageOptionDialog.MODE_PHOTO_CAMERA ) {
					BasicInfo.photoName = result;
					Toast.makeText(activity, activity.getResources().getString(R.string.album_profile_ok), Toast.LENGTH_SHORT).show();
					
					activity.profileImage.setVisibility(View.VISIBLE);
					activity.addProfileButton.setVisibility(View.GONE);
					activity.profileImage.setDefaultImageResId(R.drawable.image_loading);
					activity.profileImage.setImageUrl(BasicInfo.imageServerUrl + "mids/" + BasicInfo.photoName, BasicInfo.imageLoader);
				} else {
					// Any other upload returns "index#name", e.g. "42#abc.jpg" adds AlbumPhoto(42,
					// "abc.jpg", false); a result of any other shape adds nothing.
					String[] datas = result.split("#");
					if( datas.length==2 ) {
						int index = Integer.parseInt(datas[0]);
						activity.albumAdapter.addItem(new AlbumPhoto(index, datas[1], false));
						activity.albumAdapter.notifyDataSetChanged();
						activity.adjustGridHeight();
					}
				}
			}
			
			// The picked bitmap is recycled after every upload_result, on success or failure,
			// releasing its memory.
			if( activity.photoBitmap!=null ) {
				activity.photoBitmap.recycle();
				activity.photoBitmap = null;
			}
		} else if( strCmd.equals("del_profile") ) {
			String result = bundle.getString("result");
			if( result.equals("success") ) {
				BasicInfo.photoName = "none";
				
				activity.profileImage.setImageUrl(null, null);
				activity.profileImage.setVisibility(View.GONE);
				activity.addProfileButton.setVisibility(View.VISIBLE);
				Toast.makeText(activity, activity.getResources().getString(R.string.album_profile_deleted), Toast.LENGTH_SHORT).show();
			}
		} else if( strCmd.equals("del_album") ) {
			int album_index = Integer.parseInt(bundle.getString("result"));
			
			// Only a positive index removes a grid item and shows the toast; 0 or below leaves the
			// grid unchanged.
			if( album_index>0 ) {
				activity.albumAdapter.removeItemById(album_index);
				activity.albumAdapter.notifyDataSetChanged();
				activity.adjustGridHeight();
				Toast.makeText(activity, activity.getResources().getString(R.string.album_photo_deleted), Toast.LENGTH_SHORT).show();
			}
		} else if( strCmd.equals("album_photo") ) {
			int album_index = Integer.parseInt(bundle.getString("album_index"));
			String photo_name = bundle.getString("photo_name");
			// The mosaic flag is true only when the string is exactly "1".
			boolean is_mosaic = bundle.getString("is_mosaic").equals("1") ? true : false;
			
			activity.albumAdapter.addItem(new AlbumPhoto(album_index, photo_name, is_mosaic));
			activity.albumAdapter.notifyDataSetChanged();
			activity.adjustGridHeight();
		} else if( strCmd.equals("album_cost") ) {
			activity.albumCost = Integer.parseInt(bundle.getString("result"));
			// A positive cost opens the pay prompt; zero or less is only stored.
			if( activity.albumCost>0 ) activity.showAlbumPay();
		} else if( strCmd.equals("album_msg") ) {
			String albumMsg = bundle.getString("result");
			
			activity.messageText.setVisibility(View.VISIBLE);
			activity.messageText.setText(albumMsg);
		} else if(strCmd.equals("album_photo_name")) {
			String picture_name = bundle.getString("result");
        	Intent intent = new Intent(activity, ActivityPicture.class);
        	intent.putExtra("picture_name", picture_name);
        	intent.putExtra("short_name", BasicInfo.shortenDomain(picture_name));
        	// The viewer is opened at the "mosaics" size with the album's thumbnail dimensions.
        	intent.putExtra("size", "mosaics");
        	intent.putExtra("width", ActivityAlbum.thumbnailWidth);
        	intent.putExtra("height", ActivityAlbum.thumbnailHeight);
        	activity.startActivity(intent);
        } else if( strCmd.equals("album_pay") ) {
        	String result = bundle.getString("result");
        	// Only "no_cash" produces a reaction; other pay results are ignored.
        	if(result.equals("no_cash")) {
        		new NoPointDialog(activity).show();
        	}
		}
	}
}
