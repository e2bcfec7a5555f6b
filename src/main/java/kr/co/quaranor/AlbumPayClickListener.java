/*
 * Handles the buttons of the album pay dialog: OK shows a loading indicator and starts a
 * background request to album_pay.php with the current user's credentials and the album owner's
 * index, and the reply goes to the album's responseHandler.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class AlbumPayClickListener implements DialogButtonListener
{

	final ActivityAlbum album;

	AlbumPayClickListener(ActivityAlbum album)
	{
		this.album = album;
	}

	@Override
	public void onButtonClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnDlgOkCancelOk:
				BasicInfo.showLoading(album);

				HttpRequestThread payRequest = new HttpRequestThread(album.responseHandler, BasicInfo.serverUrl + "album_pay.php");

				payRequest.addParameter("user_index", BasicInfo.userIndex);
				payRequest.addParameter("user_passwd", BasicInfo.userPassword);
				payRequest.addParameter("user_index_to", album.userIndex);
				payRequest.start();

				break;

			default:
				break;
		}

		// Runs for every button, so the pay dialog closes while the request is still pending.
		album.payDialog.dismiss();
	}
}
