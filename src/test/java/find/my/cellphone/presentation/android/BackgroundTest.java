/*
 * Covers the app's background work against the shared replacement server. Location fixes from the
 * location service reach the server, and while the server is stopped they wait as unsynced rows in
 * the local database. A place of the signed-in user becomes a geofence whose entering transition
 * is broadcast to GeofenceReceiver, and the boot broadcast starts the location service again. Each
 * test signs in a fresh user through SavedData, then feeds fixes through the shadow
 * LocationManager with moveTo, which advances the main looper a minute per fix.
 */
package find.my.cellphone.presentation.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.internal.location.zzek;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import find.my.cellphone.TestServer;
import find.my.cellphone.data.api.ApiSelector;
import find.my.cellphone.data.database.LocalDatabase;
import find.my.cellphone.data.database.entities.DbLocation;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.android.location_services.LocalLocationService;
import find.my.cellphone.presentation.android.receivers.GeofenceReceiver;
import find.my.cellphone.presentation.ui.launch.LaunchActivity;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private ReplacementServer server;
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        // The server is shared by every test in the sandbox; location permissions are granted up
        // front so the location service and the geofences can register without asking.
        server = TestServer.get();
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
    }

    private Store.User signedIn(String name) {
        // Saves the profile id, sign and a device id named after the user; the device id is what
        // the first test later reads back from a fix the server received.
        Store.User user = TestServer.addUser(name, "sign-" + name);
        SavedData.setProfileId(user.id);
        SavedData.setSign(user.sign);
        SavedData.setDeviceId("device-of-" + name);
        return user;
    }

    /**
     * Fix timestamps start at the current time and grow by 60 000 ms per move, so the first fix is
     * stamped now + 60 s and the second now + 120 s, each newer than the last.
     */
    private long clock = System.currentTimeMillis();

    // A minute after the last fix: the location service asks for one a minute at most.
    private void moveTo(double latitude, double longitude) {
        // Idling the looper for a minute also advances SystemClock, so each fix's elapsed-realtime
        // stamp is a minute past the previous one's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        clock += 60_000;
        fix.setTime(clock);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix to every listener registered with the shadow LocationManager, which is
        // how the service receives it.
        shadowOf(locationManager).simulateLocation(fix);
    }

    private static List<DbLocation> queued() {
        // Blocks the test thread until the DAO's query of rows not yet sent finishes on the io
        // scheduler.
        return LocalDatabase.getInstance().getLocationDao().getNotSyncedLocations().subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void fixesReachTheServerAndWaitInTheDatabaseWhileItIsDown() throws IOException {
        Store.User user = signedIn("gus");
        // Creates the service and delivers a start command (flags 0, start id 1), so it begins
        // asking for fixes.
        Robolectric.buildService(LocalLocationService.class).create().startCommand(0, 1);
        moveTo(48.85, 2.35);
        TestServer.idleUntil(() -> user.fixes.size() == 1);

        // With the server stopped, the second fix cannot be sent, so it must stay as exactly one
        // unsynced row and the server still holds only the first.
        server.stop();
        moveTo(48.86, 2.36);
        TestServer.idleUntil(() -> queued().size() == 1);
        assertEquals(1, user.fixes.size());

        // Restarts on the port read back from the API URL property, so the address the app already
        // uses is valid again.
        server.start(URI.create(System.getProperty(ApiSelector.API_URL_PROPERTY)).getPort());
        moveTo(48.87, 2.37);
        // The third fix sends both the queued and the new one: three fixes on the server and none
        // left queued, with the queued fix at index 1.
        TestServer.idleUntil(() -> user.fixes.size() == 3 && queued().isEmpty());
        Map<String, Object> sentLater = user.fixes.get(1);
        assertEquals(48.86, (Double) sentLater.get("latitude"), 1e-9);
        assertEquals("device-of-gus", sentLater.get("deviceId"));
        // the fix sent late is not the last position
        assertEquals(48.87, user.latitude, 1e-9);
    }

    @Test
    public void placeOfTheSignedInUserBecomesAGeofenceThatReportsEntering() {
        Store.User user = signedIn("hal");
        // A place with a 400 m radius around 52.52, 13.40, stored in the server before the app
        // loads it.
        user.places.add(Map.of("id", "place-of-hal", "name", "Home", "latitude", 52.52, "longitude", 13.40, "radius", 400));
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Waits until a listener exists on the passive provider before moving, so the fix below
        // has somewhere to go.
        TestServer.idleUntil(() -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).isEmpty());

        // About 130 m from the centre (0.001° of latitude ≈ 111 m, 0.001° of longitude at 52.5° ≈
        // 68 m), well inside the 400 m radius.
        moveTo(52.521, 13.401);
        shadowOf(Looper.getMainLooper()).idle();
        // Only broadcasts addressed explicitly to GeofenceReceiver count; orElseThrow fails the
        // test if none was sent.
        Intent event = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> intent.getComponent() != null && GeofenceReceiver.class.getName().equals(intent.getComponent().getClassName()))
                .findFirst().orElseThrow();
        // A default of -1 makes a missing transition extra fail the comparison.
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, event.getIntExtra(GeofencingEvent.EXTRA_TRANSITION, -1));
        // the geofences as the receiver reads them: each a marshalled zzek
        byte[] geofence = (byte[]) ((List<?>) event.getSerializableExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST)).get(0);
        Parcel parcel = Parcel.obtain();
        // The bytes are loaded into a fresh parcel and rewound to position 0 before reading; the
        // geofence's request id must be the place's id.
        parcel.unmarshall(geofence, 0, geofence.length);
        parcel.setDataPosition(0);
        assertEquals("place-of-hal", zzek.CREATOR.createFromParcel(parcel).getRequestId());
        // a broadcast with neither geofences nor an error code carries no event
        new GeofenceReceiver().onReceive(app, new Intent());
    }

    @Test
    public void bootRestartsTheLocationServiceThatWasRunning() {
        Robolectric.buildService(LocalLocationService.class).create().startCommand(0, 1);
        // The service was started first; the boot broadcast then has to lead to a recorded start
        // of the same service class once the looper runs the receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocalLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
