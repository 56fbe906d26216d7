/*
 * Static accessors over the default SharedPreferences for the update-check time, the last
 * interstitial time, the active video index and the timer. Setters clamp or reject values before
 * writing, then commit, which writes synchronously. A write to PREF_TIMER reaches any registered
 * listener, such as MainFragment.
 */
package elnovik.freddy.fivenightcall.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import elnovik.freddy.fivenightcall.R;

/**
 * Settings stored in the default shared preferences
 *
 */
public final class AppPersistent {

	static final String TAG = "Hallo:DB";

	public final static String PREF_CHECK_UPDATE_TIME = "PREF_HALLO_CHK_TIME";

	static final String PREF_ACTIVE_INDEX = "pref_hallo_active_index";

	static final String PREF_INTERSTITIAL_TIME_SHOW = "pref_hallo_ads_full";

	public final static String PREF_TIMER = "pref_hallo_timer";

	private AppPersistent () {}

	public static void setLastCheckForUpdate(Context context, long lastCheckForUpdate) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// commit blocks until the value is written; its boolean result is ignored.
		pref.edit().putLong(PREF_CHECK_UPDATE_TIME, lastCheckForUpdate).commit();
	}

	public static long getLastCheckForUpdate(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getLong(PREF_CHECK_UPDATE_TIME, 0);
	}

	public static void setLastTimeInterstitialAdsShow(Context context, long lastInterstitialShow) {
		// A time later than the current clock is dropped, and the previously stored value stays.
		if (lastInterstitialShow > System.currentTimeMillis()) {
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putLong(PREF_INTERSTITIAL_TIME_SHOW, lastInterstitialShow).commit();
	}

	public static long getLastTimeInterstitialAdsShow(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getLong(PREF_INTERSTITIAL_TIME_SHOW, 0);
	}

	/**
	 * Clamps the index to 0..length-1 of R.array.contactPhotos; with 4 entries, 7 becomes 3 and -2
	 * becomes 0. With an empty array, any non-negative index is stored as -1.
	 */
	public static void setActiveVideoIndex(Context context, int index) {
		if (index < 0) {
			index = 0;
		} else {
			int l = context.getResources().getIntArray(R.array.contactPhotos).length;
			if (index >= l) {
				index = l - 1;
			}
		}

		PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putInt(PREF_ACTIVE_INDEX, index).commit();
	}

	public static int getActiveVideoIndex(Context context) {
		// Returns -1 when no index has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(PREF_ACTIVE_INDEX, -1);
	}

	public static void setTimer(Context context, int timer) {
		// Clamps the value to 0..300; for example, 450 is stored as 300 and -3 as 0.
		if (timer < 0) {
			timer = 0;
		} else if(timer > 300) {
			timer = 300;
		}

		PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putInt(PREF_TIMER, timer).commit();
	}

	public static int getTimer(Context context) {
		// Returns 5 when no timer has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(PREF_TIMER, 5);
	}

}
