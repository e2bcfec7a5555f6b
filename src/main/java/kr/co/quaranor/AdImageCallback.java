/*
 * Decodes downloaded bytes into a Bitmap and stores it in NASWallAdListItem.bitmapCache under
 * ad.d(). The ImageView is updated only while this request is still the item's current image
 * loader. Failed downloads and undecodable data are ignored.
 */
package kr.co.quaranor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class AdImageCallback implements DownloadCallback {
	final NASWallAdListItem item;
	private final com.nextapps.naswall.v ad;
	private final ImageView imageView;
	
	AdImageCallback( NASWallAdListItem item, com.nextapps.naswall.v ad, ImageView imageView ) {
		this.item       = item;
		this.ad         = ad;
		this.imageView  = imageView;
	}

	@Override
	public void onDownloaded(DownloadRequest r) {
		byte[] data = r.getData().toByteArray();
		Bitmap bmp = BitmapFactory.decodeByteArray( data, 0, data.length );	
		if( bmp != null ) {
			NASWallAdListItem.bitmapCache.put( ad.d(), bmp );
			// If item.imageLoader now points at a newer request, this result only fills the cache
			// and leaves the ImageView untouched.
			if( r == item.imageLoader ) {
				imageView.setImageBitmap( bmp );
			}
		}
	}

	@Override
	public void onFailed(DownloadRequest r) { }
	
}
