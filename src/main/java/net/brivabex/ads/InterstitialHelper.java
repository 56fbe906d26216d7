/*
 * Wraps one InterstitialAd. It registers itself as the ad's listener, loads ads with optional test
 * devices, and gates each show on the remote switch, on the ad being loaded, and on a three-minute
 * cap. The time of the last show is kept through AppPersistent rather than in the helper, so a new
 * helper on the same context still sees it.
 */
package net.brivabex.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import elnovik.freddy.fivenightcall.persistent.AppPersistent;

import net.brivabex.remoteconfig.RemoteConfig;
import net.brivabex.util.Log;

/**
 * Loads and shows an interstitial: only when its remote switch is on, the ad is loaded and,
 * unless capping is bypassed, INTERVAL has passed since the last one shown.
 */
public class InterstitialHelper extends AdListener {

    static final String TAG = "Hallo:ADS";

    /**
     * Frequency capping: at most one interstitial in this many milliseconds.
     */
    public static final long INTERVAL = 3 * 60 * 1000L;

    private final Context context;
    private final InterstitialAd interstitialAd;
    private final RemoteConfig remoteConfig;
    /**
     * Empty by default, so a plain load adds no test devices.
     */
    private String[] testDeviceIds = {};
    /**
     * False by default: the cap applies until a caller turns it off.
     */
    private boolean bypassFrequencyCapping;

    public InterstitialHelper(Context context, InterstitialAd interstitialAd, RemoteConfig remoteConfig) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.remoteConfig = remoteConfig;
        // Registering in the constructor routes load failures to onAdFailedToLoad for the whole
        // life of the ad.
        interstitialAd.setAdListener(this);
    }

    public void setInterstitialAdId(String adUnitId) {
        interstitialAd.setAdUnitId(adUnitId);
    }

    public void setTestDeviceIds(String[] testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public void setBypassFrequencyCapping(boolean bypassFrequencyCapping) {
        this.bypassFrequencyCapping = bypassFrequencyCapping;
    }

    /**
     * Each call issues a new request; showAd succeeds only after the ad reports that it is loaded.
     */
    public void loadInterstitialAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String id : testDeviceIds) {
            builder.addTestDevice(id);
        }
        interstitialAd.loadAd(builder.build());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e(TAG, "interstitial failed to load: " + errorCode);
    }

    /**
     * @return true when the ad was shown
     */
    public boolean showAd(int keyString, int defaultBool) {
        boolean on = remoteConfig.getBoolean(context.getString(keyString),
                context.getResources().getBoolean(defaultBool));
        long now = System.currentTimeMillis();
        // Refuses when the switch is off, when nothing is loaded, or when the last show was too
        // recent. A show at t followed by a call at t + 120000 ms gives 120000 < 180000 and
        // returns false; a call at t + 180000 passes.
        if (!on || !interstitialAd.isLoaded() || (!bypassFrequencyCapping
                && now - AppPersistent.getLastTimeInterstitialAdsShow(context) < INTERVAL)) {
            return false;
        }
        // Recording the time before showing makes the interval start at this show.
        AppPersistent.setLastTimeInterstitialAdsShow(context, now);
        interstitialAd.show();
        return true;
    }
}
