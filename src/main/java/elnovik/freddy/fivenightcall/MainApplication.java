/*
 * Builds the contact list once at application start from four parallel resource arrays, and serves
 * it to the screens along with the active contact, the remote config and the premium flag. Index i
 * of each array describes the same contact, so the arrays must line up entry for entry.
 */
package elnovik.freddy.fivenightcall;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;

import elnovik.freddy.fivenightcall.model.ContactHallo;
import elnovik.freddy.fivenightcall.model.SpiritType;
import elnovik.freddy.fivenightcall.persistent.AppPersistent;

import java.util.ArrayList;
import java.util.List;

import net.brivabex.fakecalllib.dao.Photo;
import net.brivabex.fakecalllib.dao.Video;
import net.brivabex.remoteconfig.RemoteConfig;

/**
 * Application: holds the contacts, one per entry of the contactPhotos array, in that order
 *
 */
public class MainApplication extends Application {

	private final List<ContactHallo> contactHalloList = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();

		Resources res = getResources();
		TypedArray photos = res.obtainTypedArray(R.array.contactPhotos);
		TypedArray videos = res.obtainTypedArray(R.array.contactVideos);
		String[] types = res.getStringArray(R.array.contactTypes);
		String[] free = res.getStringArray(R.array.contactFree);
		// The photos array sets the count, so types and free need at least as many entries or the
		// string arrays throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < photos.length(); i++) {
			ContactHallo contactHallo = new ContactHallo();
			// The same Photo object is both the contact's photo and its video's thumbnail.
			Photo photo = new Photo(photos.getResourceId(i, 0));
			contactHallo.addPhoto(photo);
			contactHallo.addVideo(new Video(videos.getResourceId(i, 0), photo));
			// valueOf needs each type string to match a SpiritType constant name exactly, or
			// startup fails with IllegalArgumentException. parseBoolean treats anything other than
			// a case-insensitive "true" as false.
			contactHallo.setType(SpiritType.valueOf(types[i]));
			contactHallo.setFree(Boolean.parseBoolean(free[i]));
			contactHalloList.add(contactHallo);
		}
		// The typed arrays are recycled once their ids have been read; the copied ints stay valid.
		photos.recycle();
		videos.recycle();
	}

	public List<ContactHallo> getContactHalloList() {
		return contactHalloList;
	}

	/**
	 * The active contact, the first when none is stored.
	 */
	public ContactHallo getContact() {
		// A stored index below zero reads as the first contact.
		return contactHalloList.get(Math.max(0, AppPersistent.getActiveVideoIndex(this)));
	}

	public RemoteConfig getRemoteConfig() {
		// Each call goes through RemoteConfig.getInstance, which keeps returning the same instance
		// while the application context is unchanged.
		return RemoteConfig.getInstance(this, getString(R.string.rest_remoteconfig));
	}

	/**
	 * This code holds no purchase flow, so the user is never premium.
	 */
	public boolean isUserPremium() {
		return false;
	}
}
