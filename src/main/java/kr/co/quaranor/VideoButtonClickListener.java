package kr.co.quaranor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.co.quaranor.love.R;

class VideoButtonClickListener implements View.OnClickListener {
	final ChatItemView itemView;
	
	VideoButtonClickListener(ChatItemView itemView) {
		this.itemView = itemView;
	}
	
    @Override
    public void onClick(View v) {
    	if ( itemView.videoName == null || itemView.context == null )
    		return;
        String url = BasicInfo.videoServerUrl + "videos/" + itemView.videoName;
        String videoPath = BasicInfo.buildVideoPath(itemView.context, itemView.videoName);
        // The path built above is passed in, so the existence check and the playback use the same
        // file.
        if ( itemView.hasVideoFile(videoPath) ) {
        	itemView.videoButton.setImageResource(R.drawable.button_video_play);
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setDataAndType(Uri.fromFile(new java.io.File(videoPath)), "video/*");
    		itemView.context.startActivity(intent);
        }
        else {
        	itemView.videoButton.setImageResource(R.drawable.button_video_save);
	        // Stored on the item view, where it replaces any dialog an earlier click created.
	        itemView.videoDialog = new SaveVideoDialog(itemView.context, url, videoPath, itemView.chatIndex);
	        itemView.videoDialog.show();
        }
    }
    
}
