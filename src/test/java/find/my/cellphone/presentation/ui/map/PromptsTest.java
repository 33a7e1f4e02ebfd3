/*
 * Drives the main activity under Robolectric against a replacement server and checks each prompt
 * the map fragment raises. setUp adds a user to the server and saves its id, sign and device id,
 * so every activity started afterwards runs as that profile. start() builds and records a fresh
 * activity and waits until the map fragment is the current destination with its map ready. shown()
 * and explanation() find dialogs by tag only once they are added and have a view. tearDown closes
 * every controller kept in started, and runClockUntil moves the main looper's clock forward for
 * timed steps.
 */
package find.my.cellphone.presentation.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dialogs.PermissionExplanationFragment;
import app.dialogs.PermissionType;
import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.android.location_services.LocalLocationService;
import find.my.cellphone.presentation.ui.main.MainActivity;
import stubserver.ReplacementServer;
import stubserver.Store;

/** The map's prompts: permission chain, GPS off, welcome once, the server's alert, the review. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    /**
     * Reads and writes of its store are made under a lock on the store itself.
     */
    private ReplacementServer server;
    private Application app;
    private Store.User me;
    private MainActivity activity;
    /**
     * Every controller built by start(), in order, so tearDown can close them all and a test can
     * reach back to the first activity after starting more.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        app = ApplicationProvider.getApplicationContext();
        // The saved profile id and sign are those of the user just added to the server.
        me = TestServer.addUser("me", "sign-me");
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId("phone-of-prompts");
    }

    // Maps left running would take the next tests' pushes.
    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order for every activity started, including
        // earlier ones from the same test.
        started.forEach(controller -> controller.pause().stop().destroy());
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    private MapFragment start() {
        // setup() takes the activity through create, start and resume. The newest controller is
        // last in started, so activity always points at the one just built.
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        activity = started.get(started.size() - 1).get();
        // Waiting on mGoogleMap as well as the fragment means callers get a map that is ready, not
        // only shown.
        TestServer.idleUntil(() -> map() != null && map().mGoogleMap != null);
        return map();
    }

    private MapFragment map() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment is the current destination. Anything other than
        // MapFragment gives null, which lets a test wait for the map to be left.
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return shown instanceof MapFragment ? (MapFragment) shown : null;
    }

    private Fragment shown(String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment found by tag but not yet added, or without a view, counts as absent. Waits
        // therefore end only when the dialog is on screen, and a dismissed one reads as null.
        return dialog != null && dialog.isAdded() && dialog.getView() != null ? dialog : null;
    }

    private PermissionExplanationFragment explanation(PermissionType type) {
        // The same tag holds every explanation step, so the wait also checks which permission the
        // dialog explains, telling one step from the next.
        TestServer.idleUntil(() -> shown("w6.G") != null && ((PermissionExplanationFragment) shown("w6.G")).permission == type);
        return (PermissionExplanationFragment) shown("w6.G");
    }

    // Timers and pauses run on the main looper's clock: let it run on until the condition holds.
    private static void runClockUntil(BooleanSupplier done) {
        // The 10-second limit is wall-clock time, while each pass moves the looper's clock 50 ms.
        // A condition never met fails the assertion below rather than looping forever.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("condition reached in time", done.getAsBoolean());
    }

    @Test
    public void permissionChainOnTheMapAsksStepByStep() {
        // The reported manufacturer is set before the activity starts; the chain's last step
        // depends on it.
        ShadowBuild.setManufacturer("samsung");
        start();
        PermissionExplanationFragment location = explanation(PermissionType.LOCATION);
        assertEquals(app.getString(R.string.permission_location_title), location.titleView.getText().toString());
        // the user allows location in the system's dialog
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is already granted when the button is clicked, and the test then expects the
        // next step to be background location.
        location.actionButton.performClick();

        explanation(PermissionType.BACKGROUND_LOCATION).actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded request is answered by calling onRequestPermissionsResult directly with a
        // denial. This shows that a denied background permission still moves the chain on to
        // battery optimization.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        explanation(PermissionType.BATTERY_OPTIMIZATION).actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent exemption = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, exemption.getAction());
        // Returning RESULT_OK to the exemption request lets the chain reach its final,
        // manufacturer-specific step.
        shadowOf(activity).receiveResult(exemption, Activity.RESULT_OK, null);

        // The last step opens a component in another app's package instead of a settings action.
        explanation(PermissionType.SAMSUNG_SMART_MANAGER).actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.samsung.android.lool", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aMissingBackgroundLocationStartsTheChain() {
        // Only coarse and fine are granted, leaving background location missing. The chain still
        // opens on the location explanation, and clicking it leads to the background step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        explanation(PermissionType.LOCATION).actionButton.performClick();
        explanation(PermissionType.BACKGROUND_LOCATION);
    }

    @Test
    public void gpsOffDialogEnableOpensLocationSettings() {
        grantLocation();
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        // With both providers off, location counts as disabled.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MapFragment map = start();
        // The service the activity asked to start is built from its recorded intent and given one
        // start command. Only after that does the test wait for the location-off dialog.
        Robolectric.buildService(LocalLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestServer.idleUntil(() -> shown("w6.x") != null);
        shown("w6.x").requireView().findViewById(R.id.enable_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The click both opens the location settings screen and dismisses the dialog.
        assertNull(shown("w6.x"));

        // the user turns location on in the settings and comes back to the same map
        started.get(0).pause().stop();
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is simulated before resuming, so the map has a location to mark at latitude
        // 41.9.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9);
        fix.setLongitude(12.5);
        location.simulateLocation(fix);
        started.get(0).restart().start().resume();
        TestServer.idleUntil(() -> map.mLocationMarker != null);
        assertEquals(41.9, map.mLocationMarker.getPosition().latitude, 1e-9);
    }

    @Test
    public void welcomeDialogShowsOnTheFirstVisitOnly() {
        grantLocation();
        // The name is saved before start so the welcome text is built with it.
        SavedData.setProfileName("Ann");
        start();
        TestServer.idleUntil(() -> shown("w6.O") != null);
        TextView text = shown("w6.O").requireView().findViewById(R.id.welcome_message);
        assertEquals("Welcome, Ann!", text.getText().toString());
        shown("w6.O").requireView().findViewById(R.id.welcome_third_button).performClick();
        // The third button moves off the map; map() turning null confirms the map is no longer the
        // destination, and the QR code screen is.
        TestServer.idleUntil(() -> map() == null);
        assertEquals(R.id.qrCodeFragment, NavHostFragment.findNavController(
                activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getCurrentDestination().getId());

        // A second activity reads the same saved data, so the welcome already seen in this test
        // must stay hidden.
        start();
        assertNull(shown("w6.O"));
    }

    /**
     * Puts one alert for this user in the store, keyed by user id so a later call replaces it,
     * under the store lock.
     */
    private void alert(String type, String href) {
        synchronized (server.store) {
            server.store.alerts.put(me.id, Map.of("type", type, "name", "Hello", "body", "How is the app?", "href", href));
        }
    }

    @Test
    public void serverAlertShowsAndItsRateAndSupportActionsOpenIntents() {
        grantLocation();
        // With this alert type, the positive button opens the href as a view intent.
        alert("0", "market://details?id=find.my.cellphone");
        start();
        TestServer.idleUntil(() -> shown("w6.b") != null);
        ViewGroup dialog = (ViewGroup) shown("w6.b").requireView();
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.rating_title)).getText().toString());
        assertEquals("How is the app?", ((TextView) dialog.findViewById(R.id.rating_message)).getText().toString());
        dialog.findViewById(R.id.rating_positive).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=find.my.cellphone", rate.getDataString());

        // Each alert is picked up by a newly started activity. With this type, picking the second
        // smiley and confirming sends a chooser wrapping a mail intent whose text starts with the
        // alert body.
        alert("1", "market://details?id=find.my.cellphone");
        start();
        TestServer.idleUntil(() -> shown("w6.b") != null);
        ViewGroup smileys = (ViewGroup) shown("w6.b").requireView().findViewById(R.id.rating_view);
        smileys.getChildAt(1).performClick();
        shown("w6.b").requireView().findViewById(R.id.rating_positive).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@find-my-cellphone.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("How is the app?"));

        // With this type, the dialog's positive button reads "Open the link" and opens the href.
        alert("4", "https://find-my-cellphone.example/news");
        start();
        TestServer.idleUntil(() -> shown("w6.b") != null);
        TextView only = shown("w6.b").requireView().findViewById(R.id.rating_positive);
        assertEquals("Open the link", only.getText().toString());
        only.performClick();
        assertEquals("https://find-my-cellphone.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewPromptSendsTheRatingOnceAndComesNoMore() {
        grantLocation();
        MapFragment map = start();
        // checkAndShowReview is called directly. The sheet comes up on the looper's clock, so the
        // clock is run until it shows.
        map.checkAndShowReview();
        runClockUntil(() -> shown("ReviewBottomDialog") != null);
        ViewGroup review = (ViewGroup) shown("ReviewBottomDialog").requireView();
        ((RatingBar) review.findViewById(R.id.view_review_rating_bar)).setRating(3);
        ((EditText) review.findViewById(R.id.view_review_edit_text)).setText("More maps");
        // After sending, the store must hold exactly one review: the rating as the string "3", the
        // typed text and this user's id.
        review.findViewById(R.id.view_review_send_button).performClick();
        runClockUntil(() -> shown("ReviewBottomDialog") == null);
        synchronized (server.store) {
            assertEquals(1, server.store.reviews.size());
            assertEquals("3", server.store.reviews.get(0).get("rating"));
            assertEquals("More maps", server.store.reviews.get(0).get("text"));
            assertEquals(me.id, server.store.reviews.get(0).get("userId"));
        }

        // A second call, with five seconds of clock run, must not bring the sheet back once a
        // rating was sent.
        map.checkAndShowReview();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shown("ReviewBottomDialog"));
    }
}
