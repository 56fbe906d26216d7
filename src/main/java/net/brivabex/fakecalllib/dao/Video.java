package net.brivabex.fakecalllib.dao;

/**
 * A video held as a raw resource id, with the photo shown as its thumbnail
 *
 */
public class Video {

	private final int raw;

	/**
	 * MainApplication passes the contact's own Photo here, so both refer to one object.
	 */
	private final Photo photoThumb;

	public Video(int raw, Photo photoThumb) {
		this.raw = raw;
		this.photoThumb = photoThumb;
	}

	public int getRaw() {
		return raw;
	}

	public Photo getPhotoThumb() {
		return photoThumb;
	}
}
