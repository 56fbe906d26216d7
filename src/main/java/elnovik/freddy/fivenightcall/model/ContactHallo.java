/*
 * Contact subclass that keeps at most one photo and one video: each add clears the existing ones
 * first, and the getters return element 0, or null when the list is null. It adds a free flag and
 * a spirit type.
 */
package elnovik.freddy.fivenightcall.model;

import net.brivabex.fakecalllib.dao.Contact;
import net.brivabex.fakecalllib.dao.Photo;
import net.brivabex.fakecalllib.dao.Video;

/**
 * Contact Declaration
 *
 */
public class ContactHallo extends Contact {

	private boolean free;

	private SpiritType type;

	public Video getVideo() {
		return getVideos() == null ? null : getVideos().get(0);
	}

	@Override
	public void addPhoto(Photo photo) {
		removeAllPhoto();
		super.addPhoto(photo);
	}

	@Override
	public void addVideo(Video video) {
		removeAllVideo();
		super.addVideo(video);
	}

	public Photo getPhoto() {
		return getPhotos() == null ? null : getPhotos().get(0);
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean isFree() {
		return free;
	}

	public void setType(SpiritType type) {
		this.type = type;
	}

	public SpiritType getType() {
		return type;
	}

	@Override
	public String toString() {
		// A vampire that is not free prints as "vampire\ttrapped".
		return type + "\t" + (isFree() ? "free" : "trapped");
	}

}
