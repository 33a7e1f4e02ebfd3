/*
 * Tests the contacts tab of the main activity against the stub server. setUp seeds a signed-in
 * user with two friends, one incoming request and one outgoing request, and saves that user's id,
 * sign and a device id. start opens the activity, moves to the tab and waits for the friends list
 * to load. rows and names read whichever list is visible, and answer taps a button inside a tagged
 * dialog. The tests switch categories, swipe, tap and answer dialogs, then check the server's
 * sets, reading them under the store's lock.
 */
package find.my.cellphone.presentation.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.android.firebase.FirebaseService;
import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.ui.map.MapFragment;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private ReplacementServer server;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    /**
     * The signed-in user whose lists the tab shows; the other users are related to it in setUp.
     */
    private Store.User me;
    private Store.User ann;
    private Store.User bob;
    private Store.User carl;

    // The activity stops observing the pushes, which outlive a test.
    @After
    public void tearDown() {
        // A test that fails before start leaves controller null, and then there is no activity to
        // take down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() {
        server = TestServer.get();
        me = TestServer.addUser("me", "sign-me");
        ann = TestServer.addUser("Ann", "sign-ann");
        Store.User dora = TestServer.addUser("Dora", "sign-dora");
        bob = TestServer.addUser("Bob", "sign-bob");
        carl = TestServer.addUser("Carl", "sign-carl");
        // The store's sets are also changed by the server, so the seeding writes happen under its
        // monitor; holds reads under the same lock.
        synchronized (server.store) {
            // Friendship is recorded on both users. Dora has no field because she only fills the
            // friends list and the search.
            for (Store.User friend : List.of(ann, dora)) {
                me.friends.add(friend.id);
                friend.friends.add(me.id);
            }
            // Bob's outgoing request naming me is what puts him in my incoming list, and my
            // request to Carl puts him in my outgoing list.
            bob.outgoing.add(me.id);
            me.outgoing.add(carl.id);
        }
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId("phone-of-contacts-test");
    }

    /**
     * Returns the screen the main nav host currently shows. It may be another screen or null while
     * navigation is pending, so callers check its type.
     */
    private Fragment shown() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The contacts tab, opened from the map's bar, with its lists loaded. */
    private ContactsFragment start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The activity opens on the map; tapping the bar's map item then leads to the contacts
        // tab. The wait below ends only when that tab's friends list holds both seeded friends.
        TestServer.idleUntil(() -> shown() instanceof MapFragment);
        activity.getBottomNav().findViewById(R.id.map).performClick();
        TestServer.idleUntil(() -> shown() instanceof ContactsFragment
                && names((ContactsFragment) shown(), R.id.appFriendsRecyclerView).size() == 2);
        return (ContactsFragment) shown();
    }

    private static List<View> rows(ContactsFragment contacts, int listId) {
        // Idles the main looper for 100 ms first, so pending list updates and layout have landed
        // before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = contacts.requireView().findViewById(listId);
        List<View> rows = new ArrayList<>();
        // A hidden list ends the loop at once and yields no rows. That is how the categories that
        // are not selected read as empty.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            // Children without a name view are skipped, so only contact rows are counted.
            if (list.getChildAt(i).findViewById(R.id.contactNameTextView) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> names(ContactsFragment contacts, int listId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(contacts, listId)) {
            names.add(((TextView) row.findViewById(R.id.contactNameTextView)).getText().toString());
        }
        return names;
    }

    /**
     * Waits until a dialog with this tag is added, then clicks the button with the given id inside
     * its view.
     */
    private void answer(String tag, int buttonId) {
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(buttonId).performClick();
    }

    /**
     * Reads a server set under the store's lock, because the server changes these sets as it
     * handles the app's calls.
     */
    private boolean holds(java.util.Set<String> ids, Store.User user) {
        synchronized (server.store) {
            return ids.contains(user.id);
        }
    }

    @Test
    public void eachCategoryShowsItsUsersAndTheSearchNarrowsThem() {
        ContactsFragment contacts = start();
        View root = contacts.requireView();
        assertEquals(List.of("Ann", "Dora"), names(contacts, R.id.appFriendsRecyclerView));
        root.findViewById(R.id.incoming).performClick();
        assertEquals(List.of("Bob"), names(contacts, R.id.appIncomingFriendsRecyclerView));
        // Only the selected category's list is visible, so after switching to incoming the friends
        // list reads as empty.
        assertEquals(List.of(), names(contacts, R.id.appFriendsRecyclerView));
        root.findViewById(R.id.outgoing).performClick();
        assertEquals(List.of("Carl"), names(contacts, R.id.appOutgoingFriendsRecyclerView));

        root.findViewById(R.id.friends).performClick();
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("do", false);
        assertEquals(List.of("Dora"), names(contacts, R.id.appFriendsRecyclerView));
    }

    @Test
    public void deletingCancellingAndAcceptingChangeTheServer() {
        ContactsFragment contacts = start();
        RecyclerView friends = contacts.requireView().findViewById(R.id.appFriendsRecyclerView);
        // Row 0 is Ann, as the list reads Ann, Dora.
        View annRow = rows(contacts, R.id.appFriendsRecyclerView).get(0);
        // The swipe runs along the vertical middle of Ann's row.
        float y = annRow.getTop() + annRow.getHeight() / 2f;
        float x = friends.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 30},
                {MotionEvent.ACTION_MOVE, x - 5}, {MotionEvent.ACTION_UP, x - 5}}) {
            // Each step is an action and an offset: the x position is x minus the offset, and the
            // event time is down plus the offset. With a list 1000 px wide, x is 990 and the
            // events fall at 990, 960, 5 and 5, a leftward swipe across almost the whole row.
            friends.dispatchTouchEvent(MotionEvent.obtain(down, down + (long) step[1], (int) step[0], x - step[1], y, 0));
        }
        // Two seconds of idling let the swipe settle and the removal dialog come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        answer("w6.q", R.id.remove_positive);
        TestServer.idleUntil(() -> names(contacts, R.id.appFriendsRecyclerView).equals(List.of("Dora")));
        // Deletion must remove the friendship on both users.
        assertFalse(holds(me.friends, ann) || holds(ann.friends, me));

        contacts.requireView().findViewById(R.id.outgoing).performClick();
        // Tapping an outgoing row offers cancellation. Answering negative must leave the request
        // on the server, and answering positive removes it.
        rows(contacts, R.id.appOutgoingFriendsRecyclerView).get(0).performClick();
        answer("w6.d", R.id.remove_friend_negative);
        assertTrue(holds(me.outgoing, carl));
        rows(contacts, R.id.appOutgoingFriendsRecyclerView).get(0).performClick();
        answer("w6.d", R.id.remove_friend_positive);
        TestServer.idleUntil(() -> names(contacts, R.id.appOutgoingFriendsRecyclerView).isEmpty());
        assertFalse(holds(me.outgoing, carl));

        contacts.requireView().findViewById(R.id.incoming).performClick();
        // Tapping an incoming row accepts with no dialog. The server then makes both users friends
        // and drops Bob's outgoing request.
        rows(contacts, R.id.appIncomingFriendsRecyclerView).get(0).performClick();
        TestServer.idleUntil(() -> holds(me.friends, bob));
        assertTrue(holds(bob.friends, me));
        assertFalse(holds(bob.outgoing, me));
    }

    @Test
    public void grantedContactsPermissionRefreshesTheLists() {
        ContactsFragment contacts = start();
        // Eve is added after the tab has loaded, so she can only appear through a reload.
        Store.User eve = TestServer.addUser("Eve", "sign-eve");
        synchronized (server.store) {
            me.friends.add(eve.id);
            eve.friends.add(me.id);
        }
        contacts.requireView().findViewById(R.id.contacts).performClick();
        // The contacts category opens the dialog under this tag, and its settings button leads to
        // the permission request that is awaited next.
        answer("w6.o", R.id.action_settings);
        ShadowActivity shadow = shadowOf(activity);
        TestServer.idleUntil(() -> shadow.getLastRequestedPermission() != null);
        // Robolectric records the request without answering it. The test therefore grants the
        // permission and calls the result callback itself with the recorded code and permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Back on the friends category, Eve's name shows that the granted permission reloaded the
        // lists.
        contacts.requireView().findViewById(R.id.friends).performClick();
        TestServer.idleUntil(() -> names(contacts, R.id.appFriendsRecyclerView).contains("Eve"));
    }

    @Test
    public void aLocationPushOnThisTabIsToldInAnAlert() {
        start();
        // The push reaches the service as an intent whose extras are the message's data, the form
        // deliver in MapTest uses as well.
        Intent push = new Intent().putExtra("type", "LOCATION_UPDATED").putExtra("userId", ann.id).putExtra("name", "Ann");
        Robolectric.buildService(FirebaseService.class, push).create().startCommand(0, 1);
        // The alert must show the resource text formatted with Ann's name.
        TestServer.idleUntil(() -> TestServer.shows(activity.getWindow().getDecorView(),
                activity.getString(R.string.user_location_updated_text, "Ann")));
    }

    @Test
    public void aFriendsRowOpensTheirProfileOnTheMap() {
        ContactsFragment contacts = start();
        // Ann's row leads to the map, and the wait ends when the map's user sheet shows her name.
        rows(contacts, R.id.appFriendsRecyclerView).get(0).performClick();
        TestServer.idleUntil(() -> shown() instanceof MapFragment && ((MapFragment) shown()).mUserBottomSheet != null
                && "Ann".contentEquals(((TextView) ((MapFragment) shown()).mUserBottomSheet
                .findViewById(R.id.dialog_map_friend_display_name_textview)).getText()));
    }
}
