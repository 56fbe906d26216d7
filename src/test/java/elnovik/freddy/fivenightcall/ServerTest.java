/*
 * Exercises the network-facing parts against an AppServer started per test with a settings JSON
 * and stopped afterwards. Tests wait on asynchronous Volley results with await, which polls a
 * condition while draining the main looper that delivers the responses. Covered: remote switches
 * for banners and the exit interstitial, interstitial capping, the payload and purchase-update
 * requests, URL building per build type, and the key lookup's context check.
 */
package elnovik.freddy.fivenightcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;

import elnovik.freddy.fivenightcall.persistent.AppPersistent;
import elnovik.freddy.fivenightcall.restapi.RESTPayload;
import elnovik.freddy.fivenightcall.restapi.RESTPurchaseUpdate;
import elnovik.freddy.fivenightcall.videocall.IncomingCallActivity;

import java.security.GeneralSecurityException;
import java.util.function.BooleanSupplier;

import net.brivabex.ads.InterstitialHelper;
import net.brivabex.os.BuildInfo;
import net.brivabex.server.AppServer;
import net.brivabex.util.RSAPublicKeyUtil;
import net.brivabex.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Remote config, ads and the app server's requests, against the app-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private AppServer server;

    private void serve(String settings) throws Exception {
        // start returns the server, which is kept so stop can shut it down.
        server = new AppServer(app, new JSONObject(settings)).start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        // Resets the static build type that serviceUrlFollowsTheBuildType changes, so later tests
        // see release again.
        BuildInfo.buildType = BuildInfo.BuildType.release;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Volley posts listener calls to the main looper, which Robolectric runs only when it
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void mainBannerGoesOnceTheConfigArrivesWhileTheGalleryKeepsItsDefault() throws Exception {
        serve("{\"banner_main\":false}");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each Robolectric test gets a new application and therefore a new RemoteConfig instance,
        // so its fetch happens after serve has started the server.
        await(() -> !app.getRemoteConfig().getBoolean("banner_main", true));
        // The gallery banner stays visible even though the stored banner_main is now false, while
        // the main screen opened afterwards hides its banner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        activity.onContactClicked(app.getContactHalloList().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(View.GONE, main.view.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void exitInterstitialIsNotShownWhenSwitchedOff() throws Exception {
        serve("{\"fullads_exit_call\":false}");
        await(() -> !app.getRemoteConfig().getBoolean("fullads_exit_call", true));
        // Gives every data source a 1000 ms duration and no preparation delay, so the call
        // screen's media player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        IncomingCallActivity incoming = Robolectric.setupActivity(IncomingCallActivity.class);
        incoming.findViewById(R.id.incomingDecline).performClick();
        // A last-show time still at 0 means no interstitial was shown, yet the activity finishes
        // anyway.
        assertEquals(0, AppPersistent.getLastTimeInterstitialAdsShow(app));
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void cappingRefusesASecondShowWithinTheIntervalUnlessBypassed() {
        // With no server started, the switch falls back to the R.bool.fullads_exit_call default.
        InterstitialHelper helper = new InterstitialHelper(app, new InterstitialAd(app), app.getRemoteConfig());
        // Refused first because nothing is loaded yet.
        assertFalse(helper.showAd(R.string.fullads_exit_call, R.bool.fullads_exit_call));
        helper.loadInterstitialAd();
        assertTrue(helper.showAd(R.string.fullads_exit_call, R.bool.fullads_exit_call));
        helper.loadInterstitialAd();
        // A second show within the three-minute interval is refused; enabling the bypass then lets
        // it through.
        assertFalse(helper.showAd(R.string.fullads_exit_call, R.bool.fullads_exit_call));
        helper.setBypassFrequencyCapping(true);
        assertTrue(helper.showAd(R.string.fullads_exit_call, R.bool.fullads_exit_call));
    }

    @Test
    public void payloadIsStoredAndItsPurchaseUpdated() throws Exception {
        serve("{}");
        RequestQueue queue = Volley.newRequestQueue(app);
        // One-element arrays let the lambdas write their results back.
        JSONObject[] answer = new JSONObject[1];
        VolleyError[] error = new VolleyError[1];
        queue.add(new RESTPayload(app, new JSONObject().put("sku", "ghost"), r -> answer[0] = r, e -> error[0] = e));
        await(() -> answer[0] != null);
        assertEquals("ghost", answer[0].getString("sku"));
        // The server answers with an id for the stored payload, which the update below uses.
        int id = answer[0].getInt("id");

        answer[0] = null;
        queue.add(new RESTPurchaseUpdate(app, new JSONObject().put("id", id).put("state", "paid"),
                r -> answer[0] = r, e -> error[0] = e));
        await(() -> answer[0] != null);
        assertEquals(id, answer[0].getInt("id"));
        assertEquals("paid", answer[0].getString("state"));

        // An id one past the stored one makes the server answer 404, which arrives through the
        // error listener.
        queue.add(new RESTPurchaseUpdate(app, new JSONObject().put("id", id + 1), r -> answer[0] = null, e -> error[0] = e));
        await(() -> error[0] != null);
        assertEquals(404, error[0].networkResponse.statusCode);
    }

    @Test
    public void serviceUrlFollowsTheBuildType() {
        Resources base = app.getResources();
        boolean[] blankPort = {false};
        // These resources replace the server host, and the port with a blank string on demand,
        // while every other string comes from the app.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.app_server ? "server.invalid"
                        : id == R.string.app_server_port && blankPort[0] ? " " : super.getString(id);
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        assertEquals("https://server.invalid:8089/rest/v1/payload", ResourceUtil.getStringUrl(context, R.string.rest_new_payload));
        blankPort[0] = true;
        // A blank port drops both the colon and the port.
        assertEquals("https://server.invalid/rest/v1/remoteconfig", ResourceUtil.getRemoteConfigUrl(context));
        BuildInfo.buildType = BuildInfo.BuildType.testLocal;
        // The testLocal build type replaces the host with localhost.
        assertEquals("https://localhost/rest/v1/update", ResourceUtil.getCheckForUpdateUrl(context));
        BuildInfo.buildType = BuildInfo.BuildType.release;
        // A release build with an emulator fingerprint also goes to localhost.
        ShadowBuild.setFingerprint("generic/sdk_gphone");
        assertEquals("https://localhost/rest/v1/update", ResourceUtil.getCheckForUpdateUrl(context));
    }

    @Test
    public void keyIsNullForOtherContextsAndStaysHiddenForTheApp() throws Exception {
        // A plain wrapper around the application gives null, while the application itself gets
        // GeneralSecurityException instead of a key.
        assertNull(RSAPublicKeyUtil.getBase64Key(new ContextWrapper(app)));
        assertThrows(GeneralSecurityException.class, () -> RSAPublicKeyUtil.getBase64Key(app));
    }
}
