package find.my.cellphone.presentation.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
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
    private Store.User ann;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Store.User me = TestServer.addUser("me", "sign-me");
        ann = friend(me, "Ann", 52.52, 13.40, 95);
        friend(me, "Bob", 48.85, 2.35, 15);
        synchronized (server.store) {
            Store.Device phone = server.store.device("phone-of-me");
            phone.userId = me.id;
            phone.name = "Pixel";
            phone.latitude = 40.41;
            phone.longitude = -3.70;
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

    private static Set<String> titles(GoogleMap map) {
        Set<String> titles = new java.util.TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static int shown(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() - 1 : -1;
    }

    @Test
    public void eachCategoryShowsItsListAndMarkersAndTheOwnPosition() {
        MapFragment map = start();
        View root = map.requireView();
        assertEquals(View.VISIBLE, activity.getBottomNav().getVisibility());
        assertNotNull(activity.getBottomNav().findViewById(R.id.map));
        assertEquals(2, shown(root, R.id.friends_recycler));
        assertEquals(Set.of("Ann", "Bob"), titles(map.mGoogleMap));

        root.findViewById(R.id.devices).performClick();
        TestServer.idleUntil(() -> shown(root, R.id.devices_recycler) == 1);
        assertEquals(Set.of("Pixel"), titles(map.mGoogleMap));

        root.findViewById(R.id.places).performClick();
        TestServer.idleUntil(() -> shown(root, R.id.places_recycler) == 1);
        assertEquals(Set.of("Home"), titles(map.mGoogleMap));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9);
        fix.setLongitude(12.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildService(LocalLocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestServer.idleUntil(() -> map.mLocationMarker != null);
        assertEquals(41.9, map.mGoogleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17f, map.mGoogleMap.getCameraPosition().zoom, 0f);
    }

    @Test
    public void mapTypeAndZoomButtonsChangeTheMap() {
        MapFragment map = start();
        View root = map.requireView();
        float zoom = map.mGoogleMap.getCameraPosition().zoom;
        root.findViewById(R.id.map_type_card_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mGoogleMap.getMapType());
        root.findViewById(R.id.map_type_card_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mGoogleMap.getMapType());
        root.findViewById(R.id.map_type_card_view).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mGoogleMap.getMapType());
        root.findViewById(R.id.zoom_in).performClick();
        root.findViewById(R.id.zoom_in).performClick();
        assertEquals(zoom + 2, map.mGoogleMap.getCameraPosition().zoom, 0f);
        root.findViewById(R.id.zoom_out).performClick();
        assertEquals(zoom + 1, map.mGoogleMap.getCameraPosition().zoom, 0f);
    }

    @Test
    public void friendPassedInBundleIsFocusedOnce() {
        MapFragment first = start();
        Bundle args = new Bundle();
        args.putString("BUNDLE_USER_ID", ann.id);
        NavHostFragment.findNavController(map()).navigate(R.id.mapFragment, args);
        TestServer.idleUntil(() -> map() != first && map().mFriendAdapter != null && map().getArguments().getString("BUNDLE_USER_ID") == null);
        MapFragment map = map();
        assertEquals(52.52, map.mGoogleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17f, map.mGoogleMap.getCameraPosition().zoom, 0f);
        TextView name = map.requireView().findViewById(R.id.dialog_map_friend_display_name_textview);
        assertEquals("Ann", name.getText().toString());
    }

    // What the messaging transport delivers to this device.
    private static void deliver(Intent intent) {
        Robolectric.buildService(FirebaseService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void locationUpdatedPushForAFriendReloadsThatFriend() {
        MapFragment map = start();
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-of-me"));
        Store.Device myPhone = server.store.device("phone-of-me");
        Store.Device annPhone;
        synchronized (server.store) {
            annPhone = server.store.device("phone-of-ann");
            annPhone.userId = ann.id;
            annPhone.fcmToken = "token-of-ann";
        }
        TestServer.idleUntil(() -> "token-of-me".equals(myPhone.fcmToken));
        // Ann's sheet asks for her location.
        RecyclerView friends = map.requireView().findViewById(R.id.friends_recycler);
        friends.findViewHolderForAdapterPosition(1).itemView.performClick();
        map.mViewModel.getLocation(ann.id);
        TestServer.idleUntil(() -> annPhone.pushes.size() == 1);
        assertEquals("LOCATION_REQUESTED", annPhone.pushes.get(0).get("type"));

        // Ann's phone answers with a fix, for which the server pushes to this one.
        Api.getInstance().updateCoordinates(ann.id, ann.sign, "52.6", "13.5", annPhone.id, "1700000000", "1", 0, 5f, 2).subscribe();
        TestServer.idleUntil(() -> myPhone.pushes.size() == 1);
        Bundle data = new Bundle();
        myPhone.pushes.get(0).forEach(data::putString);
        deliver(new Intent().putExtras(data));
        TestServer.idleUntil(() -> map.mGoogleMap.getCameraPosition().target.latitude == 52.6);
        Marker marker = map.mGoogleMap.getMarkers().stream().filter(m -> "Ann".equals(m.getTitle())).findFirst().orElseThrow();
        assertEquals(13.5, marker.getPosition().longitude, 1e-9);
    }
}
