/*
 * Robolectric tests of the incoming-call screen and the video-call screen. Setup starts the
 * incoming-call activity and checks its ringtone player is already playing in a loop. Each test
 * then clicks a button or sends a key and checks the player state, the next started activity, the
 * latest toast and whether the activity is finishing. The last test checks that the video position
 * survives the activity being rebuilt.
 */
package elnovik.freddy.fivenightcall.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.VideoView;

import elnovik.freddy.fivenightcall.R;
import elnovik.freddy.fivenightcall.persistent.AppPersistent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private IncomingCallActivity incoming;
    private MediaPlayer ring;

    @Before
    public void ring() {
        // Gives every media source a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and start the ringtone at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        incoming = Robolectric.setupActivity(IncomingCallActivity.class);
        // The test keeps the activity's own player object, so it can still check that object's
        // state after the activity has released it.
        ring = incoming.mMediaPlayer;
        assertTrue(ring.isPlaying() && ring.isLooping());
    }

    @Test
    public void acceptOpensTheVideoCallAndStopsTheRing() {
        incoming.findViewById(R.id.incomingAccept).performClick();
        // END is the state a player reaches after release(), so accepting the call must free the
        // player, not just pause it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertEquals(VideoOnCallScreenActivity.class.getName(),
                shadowOf(incoming).getNextStartedActivity().getComponent().getClassName());
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void declineStopsTheRingAndEndsWithTheExitInterstitial() {
        incoming.findViewById(R.id.incomingDecline).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        // The stored time is above zero only once something has recorded an interstitial display.
        assertTrue(AppPersistent.getLastTimeInterstitialAdsShow(incoming) > 0);
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void backLeavesTheCallRinging() {
        // Both key down and key up are sent, as a real back press would send them.
        incoming.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        incoming.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(incoming.isFinishing());
        assertTrue(ring.isPlaying());
    }

    @Test
    public void videoCallPlaysUntilEndCallAndMicIsComingSoon() {
        VideoOnCallScreenActivity call = Robolectric.setupActivity(VideoOnCallScreenActivity.class);
        ShadowVideoView video = shadowOf((VideoView) call.findViewById(R.id.videoView));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        call.findViewById(R.id.imageViewMic).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        assertFalse(call.isFinishing());
        call.findViewById(R.id.imageViewEndCall).performClick();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(call.isFinishing());
    }

    @Test
    public void videoCallPositionSurvivesRotation() {
        ActivityController<VideoOnCallScreenActivity> controller =
                Robolectric.buildActivity(VideoOnCallScreenActivity.class).setup();
        ((VideoView) controller.get().findViewById(R.id.videoView)).seekTo(700);
        // recreate() destroys and rebuilds the activity as a rotation does, so the new VideoView
        // can show 700 only if the position was saved and restored.
        VideoView video = controller.recreate().get().findViewById(R.id.videoView);
        assertEquals(700, video.getCurrentPosition());
    }
}
