/*
 * Holds a contact's photos and videos as two lists that grow only through the add methods and are
 * emptied by the removeAll methods. The getters return the live lists, so changes made through
 * them show in the contact.
 */
package net.brivabex.fakecalllib.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact with its photos and videos
 *
 */
public class Contact {

	private final List<Photo> photos = new ArrayList<>();

	private final List<Video> videos = new ArrayList<>();

	public List<Photo> getPhotos() {
		return photos;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public void addPhoto(Photo photo) {
		photos.add(photo);
	}

	public void addVideo(Video video) {
		videos.add(video);
	}

	public void removeAllPhoto() {
		photos.clear();
	}

	public void removeAllVideo() {
		videos.clear();
	}
}
