/*
 * A value holder for one album photo whose fields never change after construction; the only logic
 * is isVipOnly, which combines the mosaic flag with the shared expiry in BasicInfo.
 */
package kr.co.quaranor;

/**
 * One album photo from album_list.php: its album index, file name and mosaic flag.
 */
public class AlbumPhoto {

	private int photoIndex;
	private String photoName;
	private boolean mosaic;

	public AlbumPhoto(int index, String name, boolean mosaic) {
		this.photoIndex = index;
		this.photoName = name;
		this.mosaic = mosaic;
	}

	public int getPhotoIndex() {
		return photoIndex;
	}

	public String getPhotoName() {
		return photoName;
	}

	public boolean isMosaic() {
		return mosaic;
	}

	// 모자이크 사진은 VIP 기간이 남은 사람만 볼 수 있다
	public boolean isVipOnly() {
		// For a mosaic photo this is true once BasicInfo.expiryMillis is at or before the current
		// time, including the default 0; a non-mosaic photo never counts as VIP-only.
		return mosaic && !BasicInfo.isNotExpired();
	}
}
