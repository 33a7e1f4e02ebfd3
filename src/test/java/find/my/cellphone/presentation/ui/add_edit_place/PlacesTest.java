/*
 * Drives the place screens of MainActivity through its navigation graph against the shared
 * replacement server. Each test adds its own users, "me" and Ann, as mutual friends and signs in
 * as "me" with a last position of 45, 9. It then navigates from the map and uses clicks, synthetic
 * touches and swipe callbacks, and finally reads the results from the server's store. shown() and
 * open() track the nav host's primary fragment. addPlace and placeNamed read and write the store
 * under its lock, because the server's handlers use the same lists.
 */
package find.my.cellphone.presentation.ui.add_edit_place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.add_places_to_user.AddPlacesToUserFragment;
import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.profile_places.ProfilePlacesFragment;
import friends.Friend;
import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * The places screens (J17-J19), reached through the main graph as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    private ReplacementServer server;
    private Store.User me;
    private Store.User ann;
    /**
     * Kept alongside the controller, which tearDown needs to take the activity through its
     * lifecycle to destroy.
     */
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestServer.get();
        Application app = ApplicationProvider.getApplicationContext();
        // Location permissions let the map screens start without a prompt, and read storage is
        // needed when a picked photo is read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        me = TestServer.addUser("me", "sign-me");
        ann = TestServer.addUser("Ann", "sign-ann");
        // Friendship is recorded both ways and under the store's lock, since the server reads
        // these lists from its own threads.
        synchronized (server.store) {
            me.friends.add(ann.id);
            ann.friends.add(me.id);
        }
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId("phone-of-places-test");
        // The add screen places its marker here, which the first test checks as 45.0, 9.0.
        SavedData.setLastPosition(45.0, 9.0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The map is the screen the graph shows first; every test starts from it.
        TestServer.idleUntil(() -> shown() instanceof MapFragment);
    }

    // The activity stops observing the pushes, which outlive a test.
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Fragment shown() {
        // The nav host's primary child is the current screen; during a transition it can be null
        // or the previous screen, so the callers check its type.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <F extends Fragment> F open(int id, Bundle args, Class<F> screen) {
        // Works with either a destination id or an action id; the wait ends only when the expected
        // screen is primary and has a view, otherwise idleUntil fails after ten seconds.
        NavHostFragment.findNavController(shown()).navigate(id, args);
        TestServer.idleUntil(() -> screen.isInstance(shown()) && shown().getView() != null);
        return screen.cast(shown());
    }

    private AddEditPlaceFragment openAddPlace(int id) {
        AddEditPlaceFragment screen = open(id, null, AddEditPlaceFragment.class);
        RecyclerView icons = screen.requireView().findViewById(R.id.tvPlaceIcons);
        // Also waits for the marker and for at least one icon row, because the tests use both at
        // once.
        TestServer.idleUntil(() -> screen.getMPlaceLocationMarker() != null && icons.getChildCount() > 0);
        return screen;
    }

    private void addPlace(String name, String... followers) {
        // Every place sits at 10, 20 with a 500 m radius and the default School icon; the map and
        // followers list are a mutable HashMap and ArrayList rather than the immutable Map.of and
        // List.of results.
        Map<String, Object> place = new HashMap<>(Map.of("id", "place-" + name, "name", name, "latitude", 10.0,
                "longitude", 20.0, "radius", 500, "picUrl", server.store.filesUrl + "_default_icons/School@3x.png",
                "followers", new ArrayList<>(List.of(followers))));
        synchronized (server.store) {
            me.places.add(place);
        }
    }

    private Map<String, Object> placeNamed(String name) {
        synchronized (server.store) {
            // Returns the first place with that name, or null when none exists, which the deletion
            // waits rely on.
            for (Map<String, Object> place : me.places) {
                if (name.equals(place.get("name"))) {
                    return place;
                }
            }
        }
        return null;
    }

    private static void click(RecyclerView list, int position) {
        // Only rows that are laid out have a view holder, so a position outside the visible rows
        // gives a null holder here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void touch(View view, int action, Point point) {
        // Down time and event time are the same moment, with no meta state; callers send down,
        // move and up in that order as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, point.x, point.y, 0));
    }

    @Test
    public void placeCreatedOnTheScreenIsOnTheServerAndInMyPlaces() {
        AddEditPlaceFragment screen = openAddPlace(R.id.addPlaceFragment);
        View root = screen.requireView();
        Marker marker = screen.getMPlaceLocationMarker();
        assertEquals(new LatLng(45.0, 9.0), marker.getPosition());
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.mapViewAddEditPlace)).getMapAsync(m -> map[0] = m);
        TestServer.idleUntil(() -> map[0] != null);
        View mapView = ((ViewGroup) root.findViewById(R.id.mapViewAddEditPlace)).getChildAt(0);
        // The marker's on-screen point is where the press begins, so the gesture drags the marker
        // itself.
        Point at = map[0].getProjection().toScreenLocation(marker.getPosition());
        touch(mapView, MotionEvent.ACTION_DOWN, at);
        touch(mapView, MotionEvent.ACTION_MOVE, new Point(at.x + 40, at.y + 20));
        // The finger ends 60 px right and 30 px down, so the marker moves east and south:
        // longitude above 9.0 and latitude below 45.0.
        touch(mapView, MotionEvent.ACTION_UP, new Point(at.x + 60, at.y + 30));
        LatLng dragged = marker.getPosition();
        assertTrue(dragged.longitude > 9.0 && dragged.latitude < 45.0);
        // The radius circle has to follow the dragged marker.
        assertEquals(dragged, map[0].getCircles().get(0).getCenter());

        // Progress 1600 gives a 2000 m circle, so the seek bar value and the radius differ; the
        // server must then store 2000.
        screen.getMRadiusSeekBar().setProgress(1600);
        assertEquals(2000.0, map[0].getCircles().get(0).getRadius(), 0);
        click(root.findViewById(R.id.tvPlaceIcons), 2);
        ((EditText) root.findViewById(R.id.tvPlaceName)).setText("Gym");
        root.findViewById(R.id.btnConfirm).performClick();
        // Confirming returns to the map, after which the place must be in the store.
        TestServer.idleUntil(() -> shown() instanceof MapFragment);

        Map<String, Object> gym = placeNamed("Gym");
        assertEquals(dragged.latitude, (Double) gym.get("latitude"), 1e-9);
        assertEquals(dragged.longitude, (Double) gym.get("longitude"), 1e-9);
        assertEquals(2000, gym.get("radius"));
        assertEquals(server.store.filesUrl + "_default_icons/Office@3x.png", gym.get("picUrl"));

        ProfilePlacesFragment places = open(R.id.profilePlacesFragment, null, ProfilePlacesFragment.class);
        RecyclerView list = places.requireView().findViewById(R.id.places_recycler);
        // Two rows: the add row and the new Gym.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertTrue(TestServer.shows(list, "Gym"));
    }

    @Test
    public void emptyNameIsRefused() {
        // The global action leads to the same screen as the direct destination.
        AddEditPlaceFragment screen = openAddPlace(R.id.action_global_placeAddFragment);
        screen.requireView().findViewById(R.id.btnConfirm).performClick();
        // A blank name keeps the user on the screen and shows the message in the window.
        assertTrue(TestServer.shows(activity.getWindow().getDecorView(), activity.getString(R.string.the_place_name_cannot_be_blank)));
        assertTrue(shown() instanceof AddEditPlaceFragment);
        ((EditText) screen.requireView().findViewById(R.id.tvPlaceName)).setText("Park");
        screen.requireView().findViewById(R.id.btnConfirm).performClick();
        TestServer.idleUntil(() -> shown() instanceof MapFragment);
        // Only the second attempt reaches the server, so exactly one place exists.
        assertEquals(1, me.places.size());
        assertEquals("Park", me.places.get(0).get("name"));
    }

    @Test
    public void placeOpenedFromMyPlacesIsEdited() {
        addPlace("Home");
        ProfilePlacesFragment places = open(R.id.profilePlacesFragment, null, ProfilePlacesFragment.class);
        RecyclerView list = places.requireView().findViewById(R.id.places_recycler);
        TestServer.idleUntil(() -> list.getChildCount() == 2);
        // Row 0 is the add row, so row 1 is Home, and clicking it opens the edit screen.
        click(list, 1);
        TestServer.idleUntil(() -> shown() instanceof AddEditPlaceFragment);
        AddEditPlaceFragment screen = (AddEditPlaceFragment) shown();
        TestServer.idleUntil(() -> screen.getMPlaceLocationMarker() != null);
        EditText name = screen.requireView().findViewById(R.id.tvPlaceName);
        assertEquals("Home", name.getText().toString());
        assertEquals(new LatLng(10.0, 20.0), screen.getMPlaceLocationMarker().getPosition());
        name.setText("Cottage");
        screen.requireView().findViewById(R.id.btnConfirm).performClick();
        TestServer.idleUntil(() -> placeNamed("Cottage") != null);
        Map<String, Object> cottage = placeNamed("Cottage");
        // Renaming keeps the radius and icon, and the count stays at one, so the edit updated the
        // place rather than adding another.
        assertEquals(500, cottage.get("radius"));
        assertEquals(server.store.filesUrl + "_default_icons/School@3x.png", cottage.get("picUrl"));
        assertEquals(1, me.places.size());
    }

    @Test
    public void placeIsDeletedOnlyAfterConfirmation() throws Exception {
        addPlace("Home");
        addPlace("Work");
        ProfilePlacesFragment places = open(R.id.profilePlacesFragment, null, ProfilePlacesFragment.class);
        RecyclerView list = places.requireView().findViewById(R.id.places_recycler);
        TestServer.idleUntil(() -> list.getChildCount() == 3);
        // ItemTouchHelper attaches itself as the list's first item decoration; its private
        // callback is read so swipes can be sent without touch gestures.
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));

        // Swiping row 1 (Home) opens the removal dialog under that fragment tag; the negative
        // button closes it and nothing is removed.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.u") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("w6.u").requireView();
        assertTrue(TestServer.shows(dialog, activity.getString(R.string.remove_place_description, "Home")));
        dialog.findViewById(R.id.place_removal_negative).performClick();
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.u") == null);

        // Row 2 is Work; the positive button removes it from the server, and the list then drops
        // its row.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.u") != null);
        activity.getSupportFragmentManager().findFragmentByTag("w6.u").requireView()
                .findViewById(R.id.place_removal_positive).performClick();
        TestServer.idleUntil(() -> placeNamed("Work") == null);
        assertEquals("Home", me.places.get(0).get("name"));
        assertEquals(1, me.places.size());
        TestServer.idleUntil(() -> !TestServer.shows(list, "Work"));
        assertTrue(TestServer.shows(list, "Home"));
    }

    @Test
    public void eleventhRowIsSwipedAwayAndTheAddRowIsNot() throws Exception {
        // Eleven places give twelve rows with the add row first.
        for (int i = 1; i <= 11; i++) {
            addPlace("Place " + i);
        }
        RecyclerView list = open(R.id.profilePlacesFragment, null, ProfilePlacesFragment.class).requireView().findViewById(R.id.places_recycler);
        TestServer.idleUntil(() -> list.getChildCount() > 0);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        // The add row returns no movement flags, so it cannot be swiped.
        assertEquals(0, swipe.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));

        // the eleventh row, after the add row: the tenth place
        list.scrollToPosition(10);
        TestServer.idleUntil(() -> list.findViewHolderForAdapterPosition(10) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(10);
        // Rows with places allow a left swipe and no dragging.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT), swipe.getMovementFlags(list, row));
        swipe.onSwiped(row, ItemTouchHelper.LEFT);
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.u") != null);
        activity.getSupportFragmentManager().findFragmentByTag("w6.u").requireView()
                .findViewById(R.id.place_removal_positive).performClick();
        TestServer.idleUntil(() -> placeNamed("Place 10") == null);
        // Eleven places minus the removed one.
        assertEquals(10, me.places.size());
    }

    @Test
    public void chipsShareMyPlacesWithTheFriendAndTheAddChipCreatesOneForThem() {
        addPlace("Home");
        // Home has no followers and Work is already followed by Ann.
        addPlace("Work", ann.id);
        Friend friend = new Friend();
        friend.id = ann.id;
        friend.name = "Ann";
        friend.places = new ArrayList<>();
        Bundle args = new Bundle();
        // The screen reads the friend from this serialized argument; the empty places list is set
        // so the field is not null.
        args.putSerializable("BUNDLE_USER", friend);
        Fragment screen = open(R.id.placesListFragment, args, AddPlacesToUserFragment.class);
        ViewGroup chips = screen.requireView().findViewById(R.id.place_chips_list);
        // Three chips: the add chip first, then one chip per place.
        TestServer.idleUntil(() -> chips.getChildCount() == 3);
        assertTrue(TestServer.shows(chips.getChildAt(0), activity.getString(R.string.btn_add)));

        // Chip 1 is Home; one click adds Ann as a follower and a second click removes her, while
        // Work keeps its follower.
        chips.getChildAt(1).performClick();
        TestServer.idleUntil(() -> ((List<?>) placeNamed("Home").get("followers")).contains(ann.id));
        chips.getChildAt(1).performClick();
        TestServer.idleUntil(() -> ((List<?>) placeNamed("Home").get("followers")).isEmpty());
        assertEquals(List.of(ann.id), placeNamed("Work").get("followers"));

        // The add chip opens the add screen, and the place created there is stored with Ann as a
        // follower.
        chips.getChildAt(0).performClick();
        TestServer.idleUntil(() -> shown() instanceof AddEditPlaceFragment && ((AddEditPlaceFragment) shown()).getMPlaceLocationMarker() != null);
        ((EditText) shown().requireView().findViewById(R.id.tvPlaceName)).setText("Gym");
        shown().requireView().findViewById(R.id.btnConfirm).performClick();
        TestServer.idleUntil(() -> shown() instanceof MapFragment && placeNamed("Gym") != null);
        assertEquals(List.of(ann.id), placeNamed("Gym").get("followers"));
    }

    @Test
    public void ownPhotoIsUploadedAndBecomesTheIcon() throws Exception {
        AddEditPlaceFragment screen = openAddPlace(R.id.addPlaceFragment);
        // Icon 0 opens a dialog under that tag, whose neutral button starts an activity for
        // result, the photo pick.
        click(screen.requireView().findViewById(R.id.tvPlaceIcons), 0);
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.m") != null);
        activity.getSupportFragmentManager().findFragmentByTag("w6.m").requireView().findViewById(R.id.confirm_neutral).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        TestServer.idleUntil(() -> (pick[0] = shadowOf(activity).peekNextStartedActivityForResult()) != null);

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // An 8 × 8 PNG in the cache directory stands in for the photo the user picks.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sends the file's URI back to the pending request as a successful result.
        shadowOf(activity).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView icons = screen.requireView().findViewById(R.id.tvPlaceIcons);
        // The icon list reaching six items shows that the photo was added to the choices.
        TestServer.idleUntil(() -> icons.getAdapter().getItemCount() == 6);
        ((EditText) screen.requireView().findViewById(R.id.tvPlaceName)).setText("Lake");
        screen.requireView().findViewById(R.id.btnConfirm).performClick();
        TestServer.idleUntil(() -> placeNamed("Lake") != null);

        String icon = (String) placeNamed("Lake").get("picUrl");
        assertTrue(icon, icon.startsWith(server.store.filesUrl));
        assertFalse(icon.contains("_default_icons"));
        // The store keeps uploads under the URL with filesUrl removed; the uploaded file must have
        // content.
        assertTrue(server.store.files.get(icon.substring(server.store.filesUrl.length())).length > 0);
    }
}
