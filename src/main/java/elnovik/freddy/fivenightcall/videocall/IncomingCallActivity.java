/*
 * Shows a simulated incoming video call that can appear over the lock screen, plays a looping
 * ringtone, and starts loading an interstitial ad as soon as it opens. The call ends in one of
 * three ways: the user taps decline, the user taps accept, or a 45-second timer fires. Each of
 * these paths stops the timer and releases the ringtone. Decline and timeout try to show the ad
 * and finish the activity, or the ad's close callback finishes it. Accept opens
 * VideoOnCallScreenActivity instead.
 */
package elnovik.freddy.fivenightcall.videocall;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import elnovik.freddy.fivenightcall.MainApplication;
import elnovik.freddy.fivenightcall.R;
import elnovik.freddy.fivenightcall.model.ContactHallo;

import java.util.Timer;
import java.util.TimerTask;

import net.brivabex.AnalyticsTrackers;
import net.brivabex.ads.InterstitialHelper;
import net.brivabex.remoteconfig.RemoteConfig;
import net.brivabex.util.Log;

public class IncomingCallActivity extends FragmentActivity implements View.OnClickListener {

    private Fragment fragment;
    View viewDecline;
    protected MediaPlayer mMediaPlayer;
    /**
     * Delay in milliseconds before an unanswered call ends by itself: 45000 ms is 45 seconds.
     */
    static final int TIMER_ENDCALL = 45000;
    protected Timer endCallTimer;
    private InterstitialAd interstitialAd;
    private InterstitialHelper interstitialHelper;
    private boolean adFailedToLoad;
    private ContactHallo contactHallo;

    RemoteConfig remoteConfig;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactHallo = ((MainApplication) getApplication()).getContact();
        // remoteConfig must be read before initAds runs, because initAds passes it to the ad
        // helper.
        remoteConfig = ((MainApplication) getApplication()).getRemoteConfig();
        initAds();
        setContentView(R.layout.fragment_incomingcall_facebook_video);
        AnalyticsTrackers.sendScreenAnalytic(getString(R.string.screen_incoming_call));

        // These window flags let the call screen show above the keyguard and wake the display, so
        // the call is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        viewDecline = findViewById(R.id.incomingDecline);
        viewDecline.setOnClickListener(this);

        View viewAccept = findViewById(R.id.incomingAccept);
        viewAccept.setOnClickListener(this);

        // The ringtone loops until stopAndReleaseRingtone runs; without it the sound would keep
        // playing after the screen is gone.
        mMediaPlayer = MediaPlayer.create(this, R.raw.call_messenger);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
        initRingtoneTimer();
    }

    void initAds(){
        interstitialAd = new InterstitialAd(this);
        // The anonymous helper subclass ties the ad to the activity's lifetime: closing a shown ad
        // finishes this screen.
        interstitialHelper =new InterstitialHelper(getApplication(), interstitialAd, remoteConfig){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try {
                    IncomingCallActivity.this.finish();
                } catch (Exception e) {
                    Log.e("Hallo", "fail to finish incoming call activity");
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adFailedToLoad = true;
            }

        };
        interstitialHelper.setBypassFrequencyCapping(true);
        interstitialHelper.setInterstitialAdId(getString(R.string.adsUnitInInterstitialId));
        interstitialHelper.loadInterstitialAd();
    }

    protected void initRingtoneTimer() {
        endCallTimer = new Timer();
        // The TimerTask runs on the Timer's own background thread. Its work is posted to a view so
        // that it runs on the main thread, where showing the ad and finishing the activity happen.
        endCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer's only task is done, so its thread can end.
                endCallTimer.cancel();
                viewDecline.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from showing the ad is swallowed, so the ringtone is still
                        // stopped and released afterwards.
                        try {
                            displayInterstitial();
                        } catch (Exception e) {
                        }
                        stopAndReleaseRingtone();
                    }
                });
            }
        }, TIMER_ENDCALL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.incomingDecline:
                // The timer is cancelled first so that the timeout task cannot later try to show
                // the ad or stop the ringtone a second time.
                try {
                    endCallTimer.cancel();
                    stopAndReleaseRingtone();
                } catch (Exception e) {
                    android.util.Log.e("Hallo", e.getMessage(), e);
                }
                AnalyticsTrackers.sendEventAnalytic(R.string.screen_incoming_call, R.string.category_incoming_call_response, R.string.evt_incall_response_reject);
                displayInterstitial();
                break;
            case R.id.incomingAccept:
                try {
                    endCallTimer.cancel();
                    stopAndReleaseRingtone();
                } catch (Exception e) {
                    android.util.Log.e("Hallo", e.getMessage(), e);
                }
                // The accept path skips the ad and goes straight to the in-call video screen, then
                // closes this one.
                startActivity(new Intent(this, VideoOnCallScreenActivity.class));
                AnalyticsTrackers.sendEventAnalytic(R.string.screen_incoming_call, R.string.category_incoming_call_response, R.string.evt_incall_response_accept);
                finish();
                break;
        }
    }

    /**
     * The null check makes repeated calls harmless. Because the field is nulled after release, a
     * second call from the timer or a button finds null and does nothing, rather than touching a
     * released player.
     */
    void stopAndReleaseRingtone() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    @Override
    public void onBackPressed() {
        //disable back button
    }

    /**
     * If no ad has loaded, the activity finishes at once. Otherwise the helper is asked to show
     * the ad, and the activity finishes if the helper reports it was not shown. When the ad does
     * show, the onAdClosed override finishes the activity after the user dismisses it.
     */
    public void displayInterstitial() {
        if(!interstitialAd.isLoaded()) {
            finish();
        }else{
            boolean adShown = interstitialHelper.showAd(R.string.fullads_exit_call, R.bool.fullads_exit_call);
            if(!adShown){
                finish();
            }
        }
    }
}
