/*
 * Plays the current contact's bundled video full-screen with looping and tap-to-pause, shows the
 * stored timer value, and hosts a banner ad. onCreate registers for preference changes, takes the
 * contact from MainApplication and builds an android.resource URI from its video's raw id.
 * onCreateView inflates the layout, sends clicks from the three call views to the hosting
 * MainActivity, and starts playback on a 100 ms delay. The playback position survives recreation
 * through the "seek" bundle key. onCompletion restarts the clip, and onDestroy unregisters the
 * listener and stops playback.
 */
package elnovik.freddy.fivenightcall;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;

import elnovik.freddy.fivenightcall.model.ContactHallo;
import elnovik.freddy.fivenightcall.persistent.AppPersistent;

import net.brivabex.ads.BannerHelper;
import net.brivabex.remoteconfig.RemoteConfig;
import net.brivabex.util.Log;
import net.brivabex.util.TimerFormat;

/**
 * Main Fragment
 *
 */
public class MainFragment extends Fragment implements MediaPlayer.OnCompletionListener, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Log tag used when onDestroy reports an error.
	 */
	static final String TAG = "Hallo:MAINFG";

	VideoView mVideoView;
	ContactHallo contactHallo;

    RemoteConfig remoteConfig;
	private BannerHelper bannerHelper;

    View view;

	Uri uri;
	TextView textViewTimer;
	/**
	 * Last timer value read from preferences; onSharedPreferenceChanged keeps it and the label in
	 * step with PREF_TIMER.
	 */
	int time;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the timer label follows changes for as
        // long as the fragment exists, including while it is stopped.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);

		contactHallo = ((MainApplication) getActivity().getApplication()).getContact();

		uri = Uri.parse("android.resource://" +
				getActivity().getPackageName() +"/"+ contactHallo.getVideo().getRaw());

        remoteConfig = RemoteConfig.getInstance(getActivity(), getString(R.string.rest_remoteconfig));

        bannerHelper = new BannerHelper(getActivity(), remoteConfig);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_content_main, container, false);

		mVideoView = view.findViewById(R.id.videoView);
		textViewTimer = view.findViewById(R.id.textViewTimer);

		// The host must be MainActivity, because it receives the click events for the call-now,
		// call-timer and timer views.
		MainActivity mainAc = (MainActivity) getActivity();
		view.findViewById(R.id.imageViewCallNow).setOnClickListener(mainAc);
		view.findViewById(R.id.imageViewCallTimer).setOnClickListener(mainAc);
		view.findViewById(R.id.viewTimer).setOnClickListener(mainAc);

		AdView adView = view.findViewById(R.id.adView);
		bannerHelper = new BannerHelper(getActivity(), remoteConfig);
	    // The ad unit and the enable flag are both passed as resource ids.
	    bannerHelper.initBannerAdView(adView, R.string.banner_main, R.bool.banner_main);

		// Stretch the video to fill the parent
		// MATCH_PARENT with every parent edge pinned makes the video fill the layout whatever its
		// aspect ratio; the original params are not kept.
		RelativeLayout.LayoutParams resizeRatio = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		resizeRatio.addRule(RelativeLayout.CENTER_IN_PARENT);
		resizeRatio.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		resizeRatio.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		resizeRatio.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		resizeRatio.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mVideoView.setLayoutParams(resizeRatio);

		mVideoView.setOnCompletionListener(this);

		// Only ACTION_UP toggles playback, so each tap toggles it once. Returning true consumes
		// every event, so the view's own touch handling never runs.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mVideoView.isPlaying()) {
							mVideoView.pause();
						} else {
							mVideoView.start();
						}
						break;

					default:
						break;
				}

				return true;
			}
		});

		// Reads the stored timer, which defaults to 5 when nothing is saved, and shows it as
		// TimerFormat renders it.
		time = AppPersistent.getTimer(getActivity());
		textViewTimer.setText(TimerFormat.format(time));
		// The URI is set and playback started on the UI thread 100 ms later, after onCreateView
		// has returned the view.
		mVideoView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mVideoView.setVideoURI(uri);
				// Puts the video surface in the media overlay layer so it draws above the window
				// content.
				mVideoView.setZOrderMediaOverlay(true);
				mVideoView.requestFocus();
				if (savedInstanceState != null) {
					// Restores the position saved in onSaveInstanceState, so a rotation resumes it.
					mVideoView.seekTo(savedInstanceState.getInt("seek", 0));
				}
				mVideoView.start();
			}
		}, 100);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The position is saved under "seek" and read back in onCreateView.
		outState.putInt("seek", mVideoView.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Nothing in this class restarts playback on resume; tapping the video starts it again.
		mVideoView.pause();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinding and starting on every completion makes the clip loop endlessly.
		mVideoView.seekTo(0);
		mVideoView.start();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cleanup steps share one try block, so a failure in any step is logged and the
        // remaining steps are skipped.
        try {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
            mVideoView.stopPlayback();
            mVideoView.setVideoURI(null);
        } catch (Exception e) {
            Log.e(TAG, "destroy main fragment error " + e.getMessage(), e);
        }
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Other keys in the same default preferences file, such as the active index or the
		// update-check time, also arrive here and are ignored.
		if (AppPersistent.PREF_TIMER.equals(key)) {
			time = AppPersistent.getTimer(getActivity());
			textViewTimer.setText(TimerFormat.format(time));
		}
	}

}
