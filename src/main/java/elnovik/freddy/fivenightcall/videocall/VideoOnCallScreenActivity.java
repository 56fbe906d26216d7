/*
 * Plays the current contact's raw video resource in a loop as a simulated ongoing video call, with
 * end-call, mic and camera buttons. On creation it reads the contact from MainApplication and
 * builds the video URI. When recreated, it adjusts the VideoView layout for the screen and video
 * rotation and resumes from the position saved in onSaveInstanceState. It also starts loading an
 * interstitial ad. Ending the call stops playback and tries to show the ad; the activity finishes
 * either immediately or when the ad is closed. The mic and camera buttons only show a toast.
 */
package elnovik.freddy.fivenightcall.videocall;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;

import com.google.android.gms.ads.InterstitialAd;

import elnovik.freddy.fivenightcall.MainApplication;
import elnovik.freddy.fivenightcall.R;
import elnovik.freddy.fivenightcall.model.ContactHallo;

import net.brivabex.ads.InterstitialHelper;
import net.brivabex.remoteconfig.RemoteConfig;

public class VideoOnCallScreenActivity extends FragmentActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    private VideoView mVideoView;
    static final String TAG = "Hallo:Oncall";

    protected InterstitialAd interstitialAd;
    protected InterstitialHelper interstitialHelper;
    private ContactHallo contactHallo;
    /**
     * Set by the helper's load-failure callback and read in displayInterstitial, so a failed ad
     * leads straight to finish.
     */
    boolean adFailedToLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oncall_facebook_video);
        contactHallo = ((MainApplication) getApplication()).getContact();
        mVideoView = findViewById(R.id.videoView);
        findViewById(R.id.imageViewEndCall).setOnClickListener(this);
        findViewById(R.id.imageViewMic).setOnClickListener(this);
        findViewById(R.id.imageViewCamera).setOnClickListener(this);
        // initVideo depends on contactHallo, which is assigned earlier in onCreate, for the raw
        // video id.
        initVideo(savedInstanceState);
        initAds();
    }

    void initAds(){
        interstitialAd = new InterstitialAd(getApplication());
        RemoteConfig remoteConfig = ((MainApplication) getApplication()).getRemoteConfig();
        interstitialHelper =new InterstitialHelper(getApplication(), interstitialAd, remoteConfig){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adFailedToLoad = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                VideoOnCallScreenActivity.this.finish();
            }
        };
        interstitialHelper.setBypassFrequencyCapping(true);
        interstitialHelper.setTestDeviceIds(getResources().getStringArray(R.array.adsTestDeviceIds));
        interstitialHelper.setInterstitialAdId(getResources().getString(R.string.adsUnitInInterstitialId));
        interstitialHelper.loadInterstitialAd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the playback position in milliseconds under "seek" so that initVideo can resume
        // from that point after recreation, for example after rotation.
        outState.putInt("seek", mVideoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }

    void initVideo(Bundle savedInstanceState) {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + contactHallo.getVideo().getRaw());
        // The video-rotation metadata key needs API 17 (JELLY_BEAN_MR1); on older devices the
        // layout is left as inflated.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AssetFileDescriptor asf = getResources().openRawResourceFd(contactHallo.getVideo().getRaw());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // The raw resource is read through its offset and length inside the package's file
            // descriptor, since it is not a standalone file.
            mmr.setDataSource(asf.getFileDescriptor(), asf.getStartOffset(), asf.getLength());


            int screenRotation =
                    getWindowManager().getDefaultDisplay().getRotation();
            // The rotation comes back as a degree string such as "0" or "90". If it is missing
            // (null), neither "0" nor "180" matches, so the rotated-video branch is taken.
            String videoRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // The retriever and descriptor are only needed for the metadata, so they are released
            // here; a close failure is only logged.
            try {
                mmr.release();
                asf.close();
            } catch (IOException e) {
                Log.e(TAG, "Close failed!", e);
            }
            if(savedInstanceState == null) {//first start
                if ("0".equals(videoRotation) || "180".equals(videoRotation)) {
                } else { //videoRotation is neither 0 nor 180
                    if (screenRotation == Surface.ROTATION_270 & screenRotation == Surface.ROTATION_90) {
                    }
                }
            }else{//recreate from saved state
                // On recreation, a video with 0 or 180 rotation fills the parent and is centred
                // when the screen is at ROTATION_0. In any other screen rotation it is also pinned
                // to all four parent edges.
                if ("0".equals(videoRotation) || "180".equals(videoRotation)) {
                    RelativeLayout.LayoutParams params;
                    if(screenRotation == Surface.ROTATION_0){
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mVideoView.setLayoutParams(params);
                    }else{
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    mVideoView.setLayoutParams(params);
                } else { //videoRotation is neither 0 nor 180
                    // A rotated video gets centred, match-parent params only when the screen is at
                    // 90 or 270. For example, video "90" with the screen at ROTATION_0 keeps its
                    // existing layout.
                    if (screenRotation == Surface.ROTATION_270 | screenRotation == Surface.ROTATION_90) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mVideoView.setLayoutParams(params);
                    }
                }
            }
        }
        mVideoView.setVideoURI(uri);
        mVideoView.setZOrderMediaOverlay(true);
        mVideoView.requestFocus();

        if (savedInstanceState != null) {
            // Resumes at the saved position, or at 0 if the key is absent.
            mVideoView.seekTo(savedInstanceState.getInt("seek", 0));
        }

        mVideoView.start();
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting the player on completion makes the clip loop until the user ends the call.
        mp.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewMic:
                Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_LONG).show();
                break;
            case R.id.imageViewEndCall:
                // Playback is stopped before the ad is attempted so the video does not keep
                // running underneath it.
                mVideoView.stopPlayback();
                displayInterstitial();
                break;
            case R.id.imageViewCamera:
                try {
                    Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Save failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(TAG, "Sav failed!", e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * If the ad failed to load, the activity finishes immediately. Otherwise the helper tries to
     * show the ad, and the activity finishes if the helper reports it was not shown. A shown ad
     * finishes the activity through onAdClosed.
     */
    public void displayInterstitial() {
        if (adFailedToLoad) {
            finish();
        } else {
            boolean shown = interstitialHelper.showAd(R.string.fullads_exit_call, R.bool.fullads_exit_call);
            if (!shown) {
                finish();
            }
        }
    }
}
