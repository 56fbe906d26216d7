/*
 * Hosts the app's screens in one container: the contacts gallery first, then a contact's main
 * screen once a usable contact is picked. onContactClicked checks the free and premium flags on
 * MainApplication, stores the chosen contact's list index through AppPersistent, and only then
 * swaps fragments. onClick handles the main screen's call controls: it starts IncomingCallActivity
 * at once, schedules it through AlarmManager after the stored timer, or opens the timer dialog.
 */
package elnovik.freddy.fivenightcall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import elnovik.freddy.fivenightcall.model.ContactHallo;
import elnovik.freddy.fivenightcall.model.SpiritType;
import elnovik.freddy.fivenightcall.persistent.AppPersistent;
import elnovik.freddy.fivenightcall.videocall.IncomingCallActivity;
import elnovik.freddy.fivenightcall.views.TransparentTimerDialog;

/**
 * Opens on the contacts gallery; the main screen's controls call back here
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only a fresh start adds the gallery. After recreation the fragment manager restores
		// whichever fragment was showing, and adding again would stack a second gallery over it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new VideoGalleryFragment()).commit();
		}
	}

	/**
	 * A free contact (any contact when premium) becomes the active one and its main screen opens;
	 * a locked one stays locked.
	 */
	public void onContactClicked(ContactHallo contactHallo) {
		MainApplication mainApplication = (MainApplication) getApplication();
		// Premium lifts every lock, but isUserPremium returns false, so only contacts marked free
		// get past this check.
		if (!contactHallo.isFree() && !mainApplication.isUserPremium()) {
			Toast.makeText(this, SpiritType.spirit.equals(contactHallo.getType())
					? R.string.release_ghost : R.string.release_vampire, Toast.LENGTH_LONG).show();
			return;
		}
		// The stored value is the contact's position in the application's list, which
		// MainApplication.getContact reads back. addToBackStack lets Back return to the gallery.
		AppPersistent.setActiveVideoIndex(this, mainApplication.getContactHalloList().indexOf(contactHallo));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new MainFragment()).addToBackStack(null).commit();
	}

	@Override
	public void onClick(View v) {
		// The same intent serves both the immediate call and the scheduled one.
		Intent call = new Intent(this, IncomingCallActivity.class);
		switch (v.getId()) {
			case R.id.imageViewCallNow:
				startActivity(call);
				break;
			case R.id.imageViewCallTimer:
				// FLAG_UPDATE_CURRENT keeps one pending intent for request code 0, and
				// AlarmManager.set replaces an alarm with an equal pending intent, so pressing
				// again moves the one alarm. The trigger is now plus the stored timer in seconds:
				// a timer of 30 fires 30000 ms later, waking the device at that wall-clock time.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, call,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + AppPersistent.getTimer(this) * 1000L, pendingIntent);
				break;
			case R.id.viewTimer:
				new TransparentTimerDialog(this).show();
				break;
		}
	}
}
