package net.brivabex.fakecalllib.dao;

/**
 * A photo held as a drawable resource id
 *
 */
public class Photo {

	/**
	 * A resource id. MainApplication passes 0 when the typed array entry holds no resource.
	 */
	private final int raw;

	public Photo(int raw) {
		this.raw = raw;
	}

	public int getRaw() {
		return raw;
	}
}
