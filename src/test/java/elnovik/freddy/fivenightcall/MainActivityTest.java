/*
 * Drives MainActivity under Robolectric through the gallery, contact locking, stored settings, the
 * timer dialog, video playback, rotation and both call buttons. Each test gets a freshly set-up
 * activity from the controller field. shown idles the main looper so pending fragment transactions
 * commit before the container is looked up. The expectations rest on the app's resources: three
 * contacts, the first free, then a locked ghost and a locked vampire.
 */
package elnovik.freddy.fivenightcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import elnovik.freddy.fivenightcall.persistent.AppPersistent;
import elnovik.freddy.fivenightcall.videocall.IncomingCallActivity;

import java.time.Duration;

import net.brivabex.views.SeekArc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup runs create, start and resume, so the gallery transaction is queued before any test
     * body runs.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Not final, because the rotation test replaces it with the recreated activity.
     */
    private MainActivity activity = controller.get();

    private Fragment shown() {
        // Fragment commits are asynchronous; idling runs them so findFragmentById sees the current
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void tap(int position) {
        GridView grid = activity.findViewById(R.id.gridVideo);
        // Uses the grid's item click, the same path a user tap takes, with the position doubling
        // as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private String tag(int position) {
        View item = ((GridView) activity.findViewById(R.id.gridVideo)).getChildAt(position);
        // Null means no release tag is visible, which is how a free contact looks.
        return item.findViewById(R.id.viewReleaseTag).getVisibility() == View.VISIBLE
                ? ((TextView) item.findViewById(R.id.textViewReleaseTag)).getText().toString() : null;
    }

    private MainFragment openMain() {
        tap(0);
        return (MainFragment) shown();
    }

    @Test
    public void startsOnTheGalleryOfEveryContactWithTagsOnLockedOnes() {
        assertEquals(VideoGalleryFragment.class, shown().getClass());
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridVideo)).getChildCount());
        assertNull(tag(0));
        assertEquals("Release the ghost", tag(1));
        assertEquals("Release the vampire", tag(2));
    }

    @Test
    public void freeContactBecomesActiveAndOpensItsMainScreen() {
        MainFragment main = openMain();
        // Index 0 was stored, and the main fragment holds the very object from the application's
        // list.
        assertEquals(0, AppPersistent.getActiveVideoIndex(activity));
        assertSame(((MainApplication) activity.getApplication()).getContactHalloList().get(0), main.contactHallo);
    }

    @Test
    public void lockedContactStaysLocked() {
        // Presets index 0, so the check below proves the locked tap did not store 1.
        AppPersistent.setActiveVideoIndex(activity, 0);
        tap(1);
        assertEquals(VideoGalleryFragment.class, shown().getClass());
        assertEquals(0, AppPersistent.getActiveVideoIndex(activity));
        // The ghost message follows from contact 1 being of type spirit.
        assertEquals("Release the ghost", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAreClampedAndFutureInterstitialTimesIgnored() {
        // The checks cover AppPersistent's rules: the timer defaults to 5, the active index is
        // capped at the last contact (2 of 3), the timer stays within 0..300, and a last-show time
        // in the future reads back as 0.
        assertEquals(5, AppPersistent.getTimer(activity));
        AppPersistent.setActiveVideoIndex(activity, 10);
        assertEquals(2, AppPersistent.getActiveVideoIndex(activity));
        AppPersistent.setTimer(activity, 400);
        assertEquals(300, AppPersistent.getTimer(activity));
        AppPersistent.setTimer(activity, -3);
        assertEquals(0, AppPersistent.getTimer(activity));
        AppPersistent.setLastTimeInterstitialAdsShow(activity, System.currentTimeMillis() + 60000);
        assertEquals(0, AppPersistent.getLastTimeInterstitialAdsShow(activity));
    }

    @Test
    public void timerLabelFollowsTheDialog() {
        AppPersistent.setTimer(activity, 65);
        MainFragment main = openMain();
        // 65 seconds formats as minutes, then two-digit seconds.
        assertEquals("1:05", main.textViewTimer.getText().toString());

        main.view.findViewById(R.id.viewTimer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekArc arc = dialog.findViewById(R.id.seekArc);
        TextView progress = dialog.findViewById(R.id.seekArcProgress);
        arc.setProgress(0);
        // Progress 0 shows NOW instead of a time.
        assertEquals("NOW", progress.getText().toString());
        // A 200 by 200 layout puts the centre at (100, 100). The touch at (200, 100) is then dx
        // 100 and dy 0, so atan2 gives 90 degrees, and 90 / 360 * 300 rounds to 75.
        arc.layout(0, 0, 200, 200);
        // a touch at the arc's right side is a quarter of 300 s
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
        // The release stores 75, and the main screen's label already shows 1:15 while the dialog
        // is still open.
        assertEquals(75, AppPersistent.getTimer(activity));
        assertEquals("1:15", main.textViewTimer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The dialog closes itself within half a second of the release.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapPausesAndResumesTheVideo() {
        VideoView video = openMain().mVideoView;
        // Lets the video start before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Each up event toggles playback: the first pauses and the second resumes.
        for (boolean playing : new boolean[] {false, true}) {
            video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            assertEquals(playing, video.isPlaying());
        }
    }

    @Test
    public void videoPositionComesBackAfterRotation() {
        MainFragment main = openMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 700 ms must survive recreate, which destroys and rebuilds the activity and its
        // fragments.
        main.mVideoView.seekTo(700);
        // The field is reassigned so that shown reads the new activity's fragment manager.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(700, ((MainFragment) shown()).mVideoView.getCurrentPosition());
    }

    @Test
    public void callNowStartsTheIncomingCall() {
        openMain().view.findViewById(R.id.imageViewCallNow).performClick();
        assertEquals(IncomingCallActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callTimerStartsTheIncomingCallAfterTheStoredTimer() {
        AppPersistent.setTimer(activity, 30);
        openMain().view.findViewById(R.id.imageViewCallTimer).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The trigger must fall within one second of now plus 30000 ms, because the clock moves
        // between the click and the check.
        assertEquals(System.currentTimeMillis() + 30000, alarm.getTriggerAtMs(), 1000);
        assertEquals(IncomingCallActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Scheduling the call must not also start it at once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
