/*
 * Decides for each banner whether it shows. The remote config value under a key taken from string
 * resources wins, and a boolean resource supplies the fallback. A visible banner gets a fresh ad
 * request; a hidden one is set GONE, so it takes no layout space.
 */
package net.brivabex.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.brivabex.remoteconfig.RemoteConfig;

/**
 * Shows and loads a banner when its remote switch, or else its default, is on
 */
public class BannerHelper {

    private final Context context;
    private final RemoteConfig remoteConfig;

    public BannerHelper(Context context, RemoteConfig remoteConfig) {
        this.context = context;
        this.remoteConfig = remoteConfig;
    }

    /**
     * Resolves the default from a bool resource id, then defers to the boolean overload.
     */
    public void initBannerAdView(AdView adView, int keyString, int defaultBool) {
        initBannerAdView(adView, keyString, context.getResources().getBoolean(defaultBool));
    }

    public void initBannerAdView(AdView adView, int keyString, boolean defaultValue) {
        if (remoteConfig.getBoolean(context.getString(keyString), defaultValue)) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
