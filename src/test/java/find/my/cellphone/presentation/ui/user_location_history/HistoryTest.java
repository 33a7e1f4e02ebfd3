/*
 * Robolectric tests that run MainActivity against the in-process replacement server and check the
 * friend history, device history, location statistics and own-history screens. setUp stores two
 * befriended users and two of Me's devices in the server's store, then saves Me's id, sign and
 * phone id before any activity starts. Each test first sends fixes through the app's Api and waits
 * until the store holds them. It then builds the activity with map(), opens a screen by clicks,
 * and asserts on that screen's views and on its GoogleMap. Every access to server.store here holds
 * that object's lock, and tearDown winds down any activity a test built.
 */
package find.my.cellphone.presentation.ui.user_location_history;

import static find.my.cellphone.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.hdodenhof.circleimageview.CircleImageView;
import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.device_location_history.DeviceLocationHistoryFragment;
import find.my.cellphone.presentation.ui.location_statistics.LocationStatisticsFragment;
import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.profile.ProfileFragment;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private ReplacementServer server;
    private Store.User me;
    private Store.User ann;
    private MainActivity activity;
    /**
     * JUnit makes a new instance for each test, so this is null unless the test called map();
     * tearDown checks for that.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = TestServer.addUser("Me", "sign-me");
        ann = TestServer.addUser("Ann", "sign-ann");
        // The friendships and devices are written under the same lock that onServer and
        // fixWithoutPosition take.
        synchronized (server.store) {
            me.friends.add(ann.id);
            ann.friends.add(me.id);
            Store.Device phone = server.store.device("phone-of-history-test");
            phone.userId = me.id;
            // The device test finds this device's row in the list by this name.
            phone.name = "History phone";
            server.store.device("tablet-of-history-test").userId = me.id;
        }
        // These are written after the store is filled and before map() builds the activity, so the
        // app starts with Me's id and sign and with the phone as its device id.
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId("phone-of-history-test");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity back through pause, stop and destroy, so its fragments end before
            // the next test builds a new one.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Gives local time in the JVM's default zone, on a fixed year and month. Seconds are set to 0,
     * but the current moment's milliseconds stay; fix() drops them by dividing by 1000. Example:
     * at(6, 9, 30) is 9:30:00 on day 6, which the first test expects to read back as "9:30".
     */
    private static long at(int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, day, hour, minute, 0);
        return time.getTimeInMillis();
    }

    // A fix the user's device sends, through the app's own call.
    private void fix(Store.User user, String device, long time, double latitude, double longitude) {
        // The count is taken before the send, so the wait below can tell when this fix has been
        // stored.
        int count = onServer(() -> user.fixes.size());
        // The time goes out in whole seconds as a string, e.g. at(5, 10, 0) / 1000.
        Api.getInstance().updateCoordinates(user.id, user.sign, String.valueOf(latitude), String.valueOf(longitude),
                device, String.valueOf(time / 1000), "1", 2, 5f, 2).subscribe();
        // Waiting for exactly one more fix means each fix is stored before the next is sent, so
        // the store keeps the order of the calls.
        TestServer.idleUntil(() -> onServer(() -> user.fixes.size()) == count + 1);
    }

    // A fix the server holds without a position, older than the others.
    private void fixWithoutPosition(Store.User user, String device, long time) {
        synchronized (server.store) {
            // Inserted at index 0, so it comes before every fix already stored, and it has no
            // latitude or longitude keys. The HashMap copies the Map.of entries, which cannot be
            // changed, into a map that can.
            user.fixes.add(0, new java.util.HashMap<>(java.util.Map.of("deviceId", device, "time", time, "accessMode", "1")));
        }
    }

    /**
     * Runs one read of the store under its lock and returns the value, so fix() can poll
     * user.fixes.size() while the server adds to it.
     */
    private <T> T onServer(java.util.function.Supplier<T> read) {
        synchronized (server.store) {
            return read.get();
        }
    }

    private View map() {
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept for tearDown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MapFragment map = TestServer.await(activity, MapFragment.class);
        // The friend list's adapter must exist before a test taps a friend row.
        TestServer.idleUntil(() -> map.mFriendAdapter != null);
        return map.requireView();
    }

    private static GoogleMap googleMap(Fragment screen, int containerId) {
        // getMapAsync hands the map over in a callback, so it is caught in a reference and the
        // helper idles until it arrives. The cast fails if the container does not hold a
        // SupportMapFragment.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(containerId)).getMapAsync(map::set);
        TestServer.idleUntil(() -> map.get() != null);
        return map.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsHistoryShowsBothDaysTheNewestSelectedAndStepsAlongItsPoints() {
        fix(ann, "phone-of-history-ann", at(5, 10, 0), 52.50, 13.40);
        fix(ann, "phone-of-history-ann", at(5, 11, 0), 52.51, 13.41);
        fix(ann, "phone-of-history-ann", at(6, 9, 0), 52.52, 13.42);
        fix(ann, "phone-of-history-ann", at(6, 9, 30), 52.53, 13.43);
        fix(ann, "phone-of-history-ann", at(6, 10, 15), 52.54, 13.44);
        // The positionless fix on day 4 is the oldest; the day count of 2 below shows it opens no
        // day of its own.
        fixWithoutPosition(ann, "phone-of-history-ann", at(4, 10, 0));
        View mapRoot = map();
        tap(mapRoot, R.id.friends_recycler, "Ann");
        mapRoot.findViewById(R.id.dialog_map_friend_location_history_card_view).performClick();
        UserLocationHistoryFragment screen = TestServer.await(activity, UserLocationHistoryFragment.class);
        // Without a subscription the server marks Ann's history restricted: a notice comes first.
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View root = screen.requireView();
        TestServer.idleUntil(() -> root.findViewById(R.id.userHistoryLayout).getVisibility() == View.VISIBLE);

        RecyclerView days = root.findViewById(R.id.rvUserLocationDays);
        // Days 5 and 6 give 2 items, listed oldest first, so the newest day, 6, is at position 1.
        assertEquals(2, days.getAdapter().getItemCount());
        // The item is read only after the RecyclerView has laid it out and bound it.
        TestServer.idleUntil(() -> days.findViewHolderForAdapterPosition(1) != null);
        View newest = days.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("06", text(newest, R.id.my_days_date_text_view));
        // The newest day is marked as selected by its circle colour.
        assertEquals(ContextCompat.getColor(activity, R.color.color_access_main),
                ((CircleImageView) newest.findViewById(R.id.my_days_cell_view)).getCircleBackgroundColor());
        // The screen opens on the newest day's earliest point, 9:00, not its latest, 10:15;
        // contains leaves room for any text around the time.
        assertTrue(text(root, R.id.locationTimeTextView).contains("9:00"));
        GoogleMap map = googleMap(screen, R.id.fcvUserLocationHistoryMap);
        // With day 6 selected the map holds two polylines, the first drawn with a stroke pattern;
        // after switching to day 5 below, only one remains.
        assertEquals(2, map.getPolylines().size());
        assertNotNull(map.getPolylines().get(0).pattern);
        // Nothing comes before the day's first point, so the previous button is gone.
        assertEquals(View.GONE, root.findViewById(R.id.previousLocationButton).getVisibility());

        root.findViewById(R.id.nextLocationButton).performClick();
        assertTrue(text(root, R.id.locationTimeTextView).contains("9:30"));
        root.findViewById(R.id.nextLocationButton).performClick();
        assertTrue(text(root, R.id.locationTimeTextView).contains("10:15"));
        // The camera follows the selected point: 52.54 is the latitude of the 10:15 fix.
        assertEquals(52.54, map.getCameraPosition().target.latitude, 1e-9);
        // The last point hides the next button; one step back then shows 9:30 again.
        assertEquals(View.GONE, root.findViewById(R.id.nextLocationButton).getVisibility());
        root.findViewById(R.id.previousLocationButton).performClick();
        assertTrue(text(root, R.id.locationTimeTextView).contains("9:30"));

        // Day 5 is at position 0. Selecting it moves to its earliest point, 10:00 rather than
        // 11:00, and its single line replaces day 6's two.
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(text(root, R.id.locationTimeTextView).contains("10:00"));
        assertEquals(1, map.getPolylines().size());
    }

    // A finger pressed and lifted on the marker at the position.
    private static void tapMarker(GoogleMap map, View mapView, LatLng position) {
        // The marker is matched by exact LatLng equality, so the position passed must equal the
        // one sent with the fix; with no match, orElseThrow throws NoSuchElementException.
        Marker marker = map.getMarkers().stream().filter(m -> m.getPosition().equals(position)).findFirst().orElseThrow();
        // The marker's map position is projected to pixels of the map view, which is where the
        // touch events are sent.
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point and time, with no meta state, make a tap with no
            // movement.
            mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x, at.y, 0));
        }
    }

    @Test
    public void devicesHistoryShowsItsDaysAndStepsOrJumpsToATappedPoint() {
        // The tablet's fix falls on day 8 and the positionless one on day 6; neither changes the
        // two days asserted below, 7 and 8, which come from the phone.
        fix(me, "phone-of-history-test", at(7, 8, 0), 40.41, -3.70);
        fix(me, "tablet-of-history-test", at(8, 8, 0), 41.90, 12.50);
        fix(me, "phone-of-history-test", at(8, 9, 0), 40.42, -3.71);
        fix(me, "phone-of-history-test", at(8, 9, 45), 40.44, -3.69);
        fixWithoutPosition(me, "phone-of-history-test", at(6, 8, 0));
        View mapRoot = map();
        mapRoot.findViewById(R.id.devices).performClick();
        RecyclerView devices = mapRoot.findViewById(R.id.devices_recycler);
        // Waits for three device rows before tapping, so the row named "History phone" is bound.
        TestServer.idleUntil(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 3);
        tap(mapRoot, R.id.devices_recycler, "History phone");
        mapRoot.findViewById(R.id.cardView_history).performClick();
        DeviceLocationHistoryFragment screen = TestServer.await(activity, DeviceLocationHistoryFragment.class);
        View root = screen.requireView();
        TestServer.idleUntil(() -> root.findViewById(R.id.historyLayout).getVisibility() == View.VISIBLE);

        assertEquals(2, ((RecyclerView) root.findViewById(R.id.daysRecyclerView)).getAdapter().getItemCount());
        // As on the friend screen, the newest day opens on its earliest point, 9:00.
        assertTrue(text(root, R.id.timeTextView).contains("9:00"));
        GoogleMap map = googleMap(screen, R.id.mapContainer);
        assertEquals(1, map.getPolylines().size());
        root.findViewById(R.id.nextLocationLayout).performClick();
        assertTrue(text(root, R.id.timeTextView).contains("9:45"));
        // 9:45 is the day's last point, so the next control is gone.
        assertEquals(View.GONE, root.findViewById(R.id.nextLocationLayout).getVisibility());

        // Steps back to 9:00 first, so the 9:45 shown after the marker tap can only come from the
        // tap.
        root.findViewById(R.id.previousLocationLayout).performClick();
        tapMarker(map, screen.getChildFragmentManager().findFragmentById(R.id.mapContainer).requireView(), new LatLng(40.44, -3.69));
        assertTrue(text(root, R.id.timeTextView).contains("9:45"));
    }

    @Test
    public void statisticsShowOneCirclePerPlaceTheServerFoundInThePeriod() {
        // These fixes are placed against the real clock rather than at(), so their age relative to
        // the current time is fixed.
        long now = System.currentTimeMillis();
        // The fixes from 3 and 2 hours ago lie 0.001 degrees apart on each axis, and the one from
        // an hour ago is far from both. The server finds 2 places in the first period; the fix
        // from 20 days ago adds a third once the second tab is selected.
        fix(ann, "phone-of-history-ann", now - 3 * 3_600_000, 52.520, 13.400);
        fix(ann, "phone-of-history-ann", now - 2 * 3_600_000, 52.521, 13.401);
        fix(ann, "phone-of-history-ann", now - 3_600_000, 48.85, 2.35);
        fix(ann, "phone-of-history-ann", now - 20 * 86_400_000L, 41.90, 12.50);
        View mapRoot = map();
        tap(mapRoot, R.id.friends_recycler, "Ann");
        mapRoot.findViewById(R.id.dialog_map_friend_statistics_card_view).performClick();
        LocationStatisticsFragment screen = TestServer.await(activity, LocationStatisticsFragment.class);
        GoogleMap map = googleMap(screen, R.id.mapView);
        // Circles appear only after the statistics arrive, so the test waits for their count.
        TestServer.idleUntil(() -> map.getCircles().size() == 2);
        List<Double> radii = new ArrayList<>();
        for (Circle circle : map.getCircles()) {
            radii.add(circle.radius);
        }
        // A null comparator sorts in natural, ascending order, so the assertions do not depend on
        // the order in which the circles were added.
        radii.sort(null);
        assertEquals(5000 / 3.0, radii.get(0), 1e-6);
        assertEquals(10000 / 3.0, radii.get(1), 1e-6);

        TabLayout periods = screen.requireView().findViewById(R.id.periodTabLayout);
        periods.selectTab(periods.getTabAt(1));
        // Selecting the second tab brings in the fix from 20 days ago as a third circle.
        TestServer.idleUntil(() -> map.getCircles().size() == 3);
    }

    @Test
    public void myOwnHistoryFromTheProfileShowsTheEmptyStateWithoutALocatedFix() {
        // Me's only fix has no position, which is what brings up the empty state.
        fixWithoutPosition(me, "phone-of-history-test", at(8, 8, 0));
        map();
        activity.getBottomNav().findViewById(R.id.settings).performClick();
        View profile = TestServer.await(activity, ProfileFragment.class).requireView();
        // Waits until the profile shows the user's name, meaning it has loaded, before opening the
        // history card.
        TestServer.idleUntil(() -> "Me".equals(text(profile, R.id.text_view_username)));
        profile.findViewById(R.id.card_view_location_history).performClick();
        View root = TestServer.await(activity, UserLocationHistoryFragment.class).requireView();
        TestServer.idleUntil(() -> root.findViewById(R.id.noUserHistoryLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.userHistoryLayout).getVisibility());
        // The title carries the user's name as the profile loaded it.
        assertEquals("No location history of Me yet", text(root, R.id.noUserHistoryTitle));
    }
}
