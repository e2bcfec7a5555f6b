package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;

import kr.co.quaranor.love.R;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityAlbum activity;
	
	AlbumItemClickListener(ActivityAlbum activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {

		// Owners get the image option dialog on every click. Other users either view the photo or
		// are refused.
		if (activity.isOwner) {
			// An empty slot only offers adding a photo.
			if (activity.albumAdapter.isFooterPosition(position)) {
				// 앨범에 사진이 추가되지 않은 경우
				activity.dialogTarget = ImageOptionDialog.MODE_PHOTO;
			} else {
				// 앨범에 사진이 추가된 경우
				activity.selectedPosition = position;
				// selectedPosition is set to the clicked position only for filled slots.
				activity.dialogTarget = ImageOptionDialog.MODE_DELETE_VIEW;
			}
			
			// 앨범 설정 대화상자를 표시한다
			activity.photoDialog = new ImageOptionDialog(view.getContext());
			activity.photoDialog.setMode(activity.dialogTarget);
			activity.photoDialog.setListener(activity.dialogCallback);
			activity.photoDialog.show();
		} else {
			// 앨범 사진을 클릭한 경우
			AlbumPhoto item = (AlbumPhoto) activity.albumAdapter.getItem(position);
			
			// A null item ignores the click.
			if (item != null) {
				if (item.isVipOnly()) {
					// VIP가 되어야 사진을 볼 수 있음을 표시
					NoPointDialog noPointDialog = new NoPointDialog(activity, activity
							.getResources().getString(R.string.vip_bill_title),
							activity.getResources().getString(R.string.vip_album_bill_1));
					noPointDialog.show();
				} else {
					// Progress is shown before the request and is not closed here.
					BasicInfo.showProgress(view.getContext(), activity.getResources().getString(
							R.string.wait_loading));

					// 위와 같은 조건이 아닌 경우 서버에 앨범사진 파일명을 조회한다
					HttpRequestThread requestThread = new HttpRequestThread(
							activity.responseHandler, BasicInfo.serverUrl
									+ "album_photo_name.php");
					requestThread.addParameter("user_index", BasicInfo.userIndex);
					requestThread.addParameter("user_passwd",
							BasicInfo.userPassword);
					requestThread.addParameter("album_user_index",
							activity.userIndex);
					// The photo index is sent as a string together with the album owner's index.
					requestThread.addParameter("photo_index", String.valueOf(item.getPhotoIndex()));
					requestThread.start();
				}
			}
		}
	}
}
