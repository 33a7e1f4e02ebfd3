/*
 * Tests the map tab of the main activity against the stub server. setUp grants location
 * permissions and seeds a user with two located friends, one device and one place, then saves that
 * user's session. start opens the activity and waits until the map fragment has its map and friend
 * adapter. Tests switch among friends, devices and places, open sheets with TestServer.tap, and
 * check markers, camera, sheet text and server state read under the store's lock through onServer.
 * Pushes the server queues for a device are replayed into the messaging service with deliver,
 * carrying a request through to the map's update.
 */
package find.my.cellphone.presentation.ui.map;

import static find.my.cellphone.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import app.dialogs.MapActionFragment;
import app.dialogs.PlaceInputDialogFragment;
import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.android.firebase.FirebaseService;
import find.my.cellphone.presentation.android.location_services.LocalLocationService;
import find.my.cellphone.presentation.ui.main.MainActivity;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private ReplacementServer server;
    private Application app;
    private Store.User me;
    private Store.User ann;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        me = TestServer.addUser("me", "sign-me");
        ann = friend(me, "Ann", 52.52, 13.40, 95);
        friend(me, "Bob", 48.85, 2.35, 15);
        synchronized (server.store) {
            // This id is the one saved as the device in setUp, so Pixel is the device the app runs
            // on.
            Store.Device phone = server.store.device("phone-of-me");
            phone.userId = me.id;
            // Clearing the pushes makes the push counts the tests wait on start from zero.
            phone.pushes.clear();
            phone.name = "Pixel";
            phone.latitude = 40.41;
            phone.longitude = -3.70;
            // Home has a 400 m radius and Ann as its only follower, which the place sheet test
            // checks as a chip.
            me.places.add(Map.of("id", "home", "name", "Home", "latitude", 45.46, "longitude", 9.19,
                    "radius", 400, "followers", List.of(ann.id)));
        }
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId("phone-of-me");
    }

    // The activity stops observing the pushes, which outlive a test.
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Seeds a friend with coordinates and a battery level for the markers and the sheet. The
     * friendship is recorded on both users under the store's lock.
     */
    private Store.User friend(Store.User me, String name, double latitude, double longitude, int battery) {
        Store.User friend = TestServer.addUser(name, "sign-" + name);
        friend.latitude = latitude;
        friend.longitude = longitude;
        friend.batteryLevel = battery;
        synchronized (server.store) {
            me.friends.add(friend.id);
            friend.friends.add(me.id);
        }
        return friend;
    }

    /**
     * Returns null while another screen is primary, so waits can poll it without casting.
     */
    private MapFragment map() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return shown instanceof MapFragment ? (MapFragment) shown : null;
    }

    private MapFragment start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestServer.idleUntil(() -> map() != null && map().mGoogleMap != null && map().mFriendAdapter != null);
        return map();
    }

    /**
     * A TreeSet makes the comparison independent of marker order.
     */
    private static Set<String> titles(GoogleMap map) {
        Set<String> titles = new java.util.TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static int shown(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Reads the adapter's count less one, so two friends give 2 from a count of 3. A hidden
        // list or one without an adapter gives -1, distinct from a visible empty list at 0.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() - 1 : -1;
    }

    @Test
    public void eachCategoryShowsItsListAndMarkersAndTheOwnPosition() {
        MapFragment map = start();
        View root = map.requireView();
        assertEquals(View.VISIBLE, activity.getBottomNav().getVisibility());
        assertNotNull(activity.getBottomNav().findViewById(R.id.map));
        assertEquals(2, shown(root, R.id.friends_recycler));
        // The friends category shows a marker titled with each friend's name.
        assertEquals(Set.of("Ann", "Bob"), titles(map.mGoogleMap));

        root.findViewById(R.id.devices).performClick();
        TestServer.idleUntil(() -> shown(root, R.id.devices_recycler) == 1);
        // Switching to devices replaces the friends' markers with the device's.
        assertEquals(Set.of("Pixel"), titles(map.mGoogleMap));

        root.findViewById(R.id.places).performClick();
        TestServer.idleUntil(() -> shown(root, R.id.places_recycler) == 1);
        assertEquals(Set.of("Home"), titles(map.mGoogleMap));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9);
        fix.setLongitude(12.5);
        // A last known GPS fix is set, then the service the app asked to start is run by hand with
        // the recorded intent.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildService(LocalLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestServer.idleUntil(() -> map.mLocationMarker != null);
        assertEquals(41.9, map.mGoogleMap.getCameraPosition().target.latitude, 1e-9);
        // Once the own marker exists, the camera must be on the fix at zoom 17.
        assertEquals(17f, map.mGoogleMap.getCameraPosition().zoom, 0f);
    }

    @Test
    public void mapTypeAndZoomButtonsChangeTheMap() {
        MapFragment map = start();
        View root = map.requireView();
        float zoom = map.mGoogleMap.getCameraPosition().zoom;
        // Each tap moves the map type on one step: satellite, then hybrid, then back to normal.
        root.findViewById(R.id.map_type_card_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mGoogleMap.getMapType());
        root.findViewById(R.id.map_type_card_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mGoogleMap.getMapType());
        root.findViewById(R.id.map_type_card_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mGoogleMap.getMapType());
        root.findViewById(R.id.zoom_in).performClick();
        root.findViewById(R.id.zoom_in).performClick();
        // Each zoom tap changes the zoom by one. From a start z, two taps in give z+2 and one out
        // gives z+1.
        assertEquals(zoom + 2, map.mGoogleMap.getCameraPosition().zoom, 0f);
        root.findViewById(R.id.zoom_out).performClick();
        assertEquals(zoom + 1, map.mGoogleMap.getCameraPosition().zoom, 0f);
    }

    @Test
    public void friendPassedInBundleIsFocusedOnce() {
        MapFragment first = start();
        Bundle args = new Bundle();
        args.putString("BUNDLE_USER_ID", ann.id);
        // Navigating to the map again with a user id gives a new fragment instance.
        NavHostFragment.findNavController(map()).navigate(R.id.mapFragment, args);
        // The wait ends when the new map has handled the id, which it removes from its arguments
        // after focusing.
        TestServer.idleUntil(() -> map() != first && map().mFriendAdapter != null && map().getArguments().getString("BUNDLE_USER_ID") == null);
        MapFragment map = map();
        // The camera is on Ann's latitude at zoom 17, and her sheet shows her name.
        assertEquals(52.52, map.mGoogleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17f, map.mGoogleMap.getCameraPosition().zoom, 0f);
        TextView name = map.requireView().findViewById(R.id.dialog_map_friend_display_name_textview);
        assertEquals("Ann", name.getText().toString());
    }

    // What the messaging transport delivers to this device.
    private static void deliver(Intent intent) {
        // Creates the messaging service and hands it the intent through a single start command.
        Robolectric.buildService(FirebaseService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void locationUpdatedPushForAFriendReloadsThatFriend() {
        // The user is subscribed before start, as the later test shows a fresh-location request
        // needs.
        me.subscribed = true;
        MapFragment map = start();
        // A new-token intent makes the app register token-of-me, which the wait below sees on the
        // server's device record.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-of-me"));
        Store.Device myPhone = server.store.device("phone-of-me");
        Store.Device annPhone;
        synchronized (server.store) {
            // Ann's device is linked to her with a token so the server can queue a push for it.
            annPhone = server.store.device("phone-of-ann");
            annPhone.userId = ann.id;
            annPhone.fcmToken = "token-of-ann";
        }
        TestServer.idleUntil(() -> "token-of-me".equals(myPhone.fcmToken));
        // Ann's sheet asks for her location.
        RecyclerView friends = map.requireView().findViewById(R.id.friends_recycler);
        // Position 1 holds Ann's row.
        friends.findViewHolderForAdapterPosition(1).itemView.performClick();
        map.mViewModel.getLocation(ann.id);
        // Asking for Ann's location must queue exactly one LOCATION_REQUESTED push on her phone.
        TestServer.idleUntil(() -> annPhone.pushes.size() == 1);
        assertEquals("LOCATION_REQUESTED", annPhone.pushes.get(0).get("type"));

        // Ann's phone answers with a fix, with location access "always", for which the server pushes to this one.
        Api.getInstance().updateCoordinates(ann.id, ann.sign, "52.6", "13.5", annPhone.id, String.valueOf(System.currentTimeMillis() / 1000), "1", 0, 5f, 2).subscribe();
        TestServer.idleUntil(() -> myPhone.pushes.size() == 1);
        Bundle data = new Bundle();
        // The push's string pairs become intent extras, the form the messaging transport delivers.
        myPhone.pushes.get(0).forEach(data::putString);
        deliver(new Intent().putExtras(data));
        // The camera moving to 52.6 shows the push made the map reload Ann and focus her.
        TestServer.idleUntil(() -> map.mGoogleMap.getCameraPosition().target.latitude == 52.6);
        Marker marker = map.mGoogleMap.getMarkers().stream().filter(m -> "Ann".equals(m.getTitle())).findFirst().orElseThrow();
        assertEquals(13.5, marker.getPosition().longitude, 1e-9);
        View root = map.requireView();
        assertEquals("Online", text(root, R.id.dialog_map_friend_active_textview));
        // With a fresh fix Ann reads Online and her location card is hidden, while Bob, who sent
        // none, reads Offline.
        assertEquals(View.GONE, root.findViewById(R.id.dialog_map_friend_location_card_view).getVisibility());
        tap(root, R.id.friends_recycler, "Bob");
        assertEquals("Offline", text(root, R.id.dialog_map_friend_active_textview));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs the read under the store's lock and returns its value. It also serves for the write at
     * the subscription step.
     */
    private <T> T onServer(Supplier<T> read) {
        synchronized (server.store) {
            return read.get();
        }
    }

    @Test
    public void friendSheetAsksForAFreshLocationOnlyWithASubscription() {
        MapFragment map = start();
        View root = map.requireView();
        tap(root, R.id.friends_recycler, "Ann");
        // Ann's seeded battery level of 95 shows as "95%".
        assertEquals("95%", text(root, R.id.dialog_map_friend_battery_level_textview));
        View update = root.findViewById(R.id.dialog_map_friend_update_imageview);
        update.performClick();
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.v") != null);
        // Without a subscription, the update tap brings up the dialog under this tag and adds
        // nobody to Ann's askers.
        assertTrue(onServer(() -> ann.askers.isEmpty()));

        onServer(() -> me.subscribed = true);
        FriendAdapter before = map.mFriendAdapter;
        root.findViewById(R.id.update_displayed_content_button).performClick();
        // A new adapter instance shows the refresh button rebuilt the list after subscribing.
        TestServer.idleUntil(() -> map.mFriendAdapter != before);
        tap(root, R.id.friends_recycler, "Ann");
        // The tap happens while the test holds the store's lock, so the button can be seen
        // disabled before the server records the request.
        synchronized (server.store) {
            update.performClick();
            TestServer.idleUntil(() -> !update.isClickable());
        }
        // The button becomes clickable again once the request completes.
        TestServer.idleUntil(update::isClickable);
        // Set.copyOf takes a snapshot under the lock; the asker must be the signed-in user alone.
        assertEquals(Set.of(me.id), onServer(() -> Set.copyOf(ann.askers)));
        assertEquals("Ann", text(root, R.id.dialog_map_friend_display_name_textview));
    }

    @Test
    public void friendSheetSwitchesSetTheServersFlags() {
        View root = start().requireView();
        tap(root, R.id.friends_recycler, "Ann");
        CompoundButton tracking = root.findViewById(R.id.dialog_map_friend_tracking_status_switch);
        // Tracking is on at first. Turning it off and the low-battery switch on puts Ann in both
        // server sets, and turning tracking back on empties untracked.
        assertTrue(tracking.isChecked());
        tracking.performClick();
        ((CompoundButton) root.findViewById(R.id.dialog_map_friend_on_low_battery_notification_switch)).performClick();
        TestServer.idleUntil(() -> onServer(() -> me.untracked.equals(Set.of(ann.id)) && me.lowBatteryNotices.equals(Set.of(ann.id))));
        tracking.performClick();
        TestServer.idleUntil(() -> onServer(() -> me.untracked.isEmpty()));
    }

    private void openDevices(View root, int count) {
        root.findViewById(R.id.devices).performClick();
        TestServer.idleUntil(() -> shown(root, R.id.devices_recycler) == count);
    }

    /**
     * Waits for both the dialog and its input field, since the field is set after the dialog is
     * added.
     */
    private PlaceInputDialogFragment editNote(View root) {
        root.findViewById(R.id.imageView_edit_note).performClick();
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.h") != null
                && ((PlaceInputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("w6.h")).inputField != null);
        return (PlaceInputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("w6.h");
    }

    @Test
    public void deviceNoteIsSavedAndCleared() {
        View root = start().requireView();
        openDevices(root, 1);
        tap(root, R.id.devices_recycler, "Pixel");
        PlaceInputDialogFragment dialog = editNote(root);
        dialog.inputField.setText("Work phone");
        dialog.rootView.findViewById(R.id.place_positive).performClick();
        // The saved note must reach the server's device record and replace the device's name in
        // the sheet.
        TestServer.idleUntil(() -> "Work phone".equals(onServer(() -> server.store.devices.get("phone-of-me").note)));
        TestServer.idleUntil(() -> text(root, R.id.textView_name).equals("Work phone"));

        dialog = editNote(root);
        assertEquals("Work phone", dialog.inputField.getText().toString());
        dialog.inputField.setText("");
        // Saving an empty note clears the server's note to null, and the sheet falls back to the
        // name Pixel.
        dialog.rootView.findViewById(R.id.place_positive).performClick();
        TestServer.idleUntil(() -> text(root, R.id.textView_name).equals("Pixel"));
        assertNull(onServer(() -> server.store.devices.get("phone-of-me").note));
    }

    @Test
    public void devicesAreRefreshedMadePrimaryAndRemovedFromTheAccount() {
        // A second device, the tablet, is seeded as primary with a token, and the phone is made
        // non-primary.
        synchronized (server.store) {
            Store.Device tablet = server.store.device("tablet-of-me");
            tablet.userId = me.id;
            tablet.name = "Tablet";
            tablet.primary = true;
            tablet.fcmToken = "token-of-tablet";
            server.store.device("phone-of-me").primary = false;
            server.store.device("phone-of-me").fcmToken = "token-of-pixel";
        }
        View root = start().requireView();
        openDevices(root, 2);
        tap(root, R.id.devices_recycler, "Pixel");
        // Pixel is the device the app runs on, and its sheet hides the removal button.
        assertEquals(View.GONE, root.findViewById(R.id.button_remove_from_account).getVisibility());
        root.findViewById(R.id.switch_primary).performClick();
        // Making the phone primary must leave the tablet non-primary.
        TestServer.idleUntil(() -> onServer(() -> server.store.devices.get("phone-of-me").primary
                && !server.store.devices.get("tablet-of-me").primary));

        tap(root, R.id.devices_recycler, "Tablet");
        View update = root.findViewById(R.id.imageView_update);
        update.performClick();
        // The update marks the tablet as updating on the server and disables the button while the
        // request is open.
        TestServer.idleUntil(() -> onServer(() -> server.store.devices.get("tablet-of-me").updating) && !update.isClickable());
        // The tablet is asked and answers with a fix, for which the server pushes to this phone.
        assertEquals("LOCATION_REQUESTED", onServer(() -> server.store.devices.get("tablet-of-me").pushes.get(0).get("type")));
        Api.getInstance().updateCoordinates(me.id, me.sign, "50.1", "8.7", "tablet-of-me", "1700000000", "1", 0, 5f, 2).subscribe();
        TestServer.idleUntil(() -> onServer(() -> !server.store.devices.get("phone-of-me").pushes.isEmpty()));
        Bundle data = new Bundle();
        // The push is removed as it is taken, leaving the phone's list empty again.
        onServer(() -> server.store.devices.get("phone-of-me").pushes.remove(0)).forEach(data::putString);
        deliver(new Intent().putExtras(data));
        // The button is usable again once the fix has arrived, and the camera is on the tablet's
        // latitude of 50.1.
        TestServer.idleUntil(update::isClickable);
        assertEquals(50.1, map().mGoogleMap.getCameraPosition().target.latitude, 1e-9);
        root.findViewById(R.id.button_remove_from_account).performClick();
        // Removing the tablet asks for confirmation in the dialog under this tag. Confirming marks
        // the tablet logged out, and the list returns to one device.
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.K") != null);
        ((MapActionFragment) activity.getSupportFragmentManager().findFragmentByTag("w6.K"))
                .rootView.findViewById(R.id.map_action_confirm).performClick();
        TestServer.idleUntil(() -> onServer(() -> server.store.devices.get("tablet-of-me").loggedOut));
        TestServer.idleUntil(() -> shown(root, R.id.devices_recycler) == 1);
    }

    @Test
    public void placeSheetShowsThePlaceAndItsFollowers() {
        View root = start().requireView();
        root.findViewById(R.id.places).performClick();
        TestServer.idleUntil(() -> shown(root, R.id.places_recycler) == 1);
        tap(root, R.id.places_recycler, "Home");
        assertEquals("Home", text(root, R.id.place_name_text_view));
        ArrayList<View> chips = new ArrayList<>();
        root.findViewById(R.id.users_chips_group).findViewsWithText(chips, "Ann", View.FIND_VIEWS_WITH_TEXT);
        // Ann is Home's only follower, so exactly one chip carries her name.
        assertEquals(1, chips.size());
    }
}
