/*
 * Row view for one ad item in a list. bind writes the item's text into the row's child views and
 * sets the icon from a cache shared by all rows, keyed by d(). On a miss it clears the icon and
 * starts a DownloadRequest whose AdImageCallback receives the row, the item and the icon view.
 */
package kr.co.quaranor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nextapps.naswall.v;

import java.util.HashMap;

import kr.co.quaranor.love.R;

public class NASWallAdListItem extends RelativeLayout {
	/**
	 * Static, so one map is shared by every row for the life of the process. bind only reads it,
	 * looking entries up by d().
	 */
	static HashMap bitmapCache = new HashMap();
	/**
	 * Holds the latest download started by this row. A cache miss replaces it.
	 */
	DownloadRequest imageLoader = null;
	
	public NASWallAdListItem(Context context) {
		this(context, null);
	}
	
	public NASWallAdListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NASWallAdListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void bind(v nasAd) {
		// These lookups need the row's layout to be inflated before bind is called, or they return
		// null.
		ImageView iconImageView = (ImageView) findViewById(R.id.iconImageView);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		TextView missionTextView = (TextView) findViewById(R.id.missionTextView);
		TextView rewardTextView = (TextView) findViewById(R.id.rewardTextView);
		
		titleTextView.setText(nasAd.b());
		// The mission line reads as e() in brackets followed by c(). For example, e() "A" and c()
		// "B" give "[A] B".
		missionTextView.setText("[" + nasAd.e() + "] " + nasAd.c());
		rewardTextView.setText(nasAd.g() + "\n" +nasAd.h());
		
		if(bitmapCache.containsKey(nasAd.d())) {
			iconImageView.setImageBitmap((Bitmap)bitmapCache.get(nasAd.d()));
		} else {
			// Clearing the icon first keeps a reused row from showing the previous item's icon
			// while the download runs.
			iconImageView.setImageBitmap(null);
			
			imageLoader = new DownloadRequest();
			imageLoader.load(nasAd.d(), new AdImageCallback(this, nasAd, iconImageView));
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Drops this row's reference to its pending download when the view is detached.
		imageLoader = null;
		
		super.onDetachedFromWindow();
	}
}
