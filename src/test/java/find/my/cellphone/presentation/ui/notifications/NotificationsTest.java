/*
 * Checks the notifications screen end to end against the replacement server. setUp seeds two
 * conversations for the saved user: one of two messages from one sender and one of a single
 * message from another. open() builds one activity, moves from the map through the bottom
 * navigation to contacts and then to the notifications list. It waits at each step until the
 * destination has a view and the list holds the expected row count. Tests then read rows, follow a
 * row into its details, drive swipe deletion through the list's touch helper, or clear the
 * conversations first to see the empty state.
 */
package find.my.cellphone.presentation.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.dialogs.NotificationDialogFragment;
import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.contacts.ContactsFragment;
import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.notification_details.NotificationDetailsFragment;
import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Notifications (J27), opened from the contacts tab as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private ReplacementServer server;
    private Store.User me;
    private Store.User ann;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = TestServer.addUser("me", "sign-me");
        ann = TestServer.addUser("Ann", "sign-ann");
        // This sender is only needed for its messages, so no field keeps it.
        Store.User bob = TestServer.addUser("Bob", "sign-bob");
        // Conversations are keyed by the other user's id and filled under the store lock.
        synchronized (server.store) {
            me.conversations.put(ann.id, messages(ann, "Hi", "Where are you?"));
            me.conversations.put(bob.id, messages(bob, "See you"));
        }
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId("phone-of-notifications-test");
    }

    // The activity stops observing the pushes, which outlive a test.
    @After
    public void tearDown() {
        // A test builds only one controller, in open(), so this single call closes it.
        controller.pause().stop().destroy();
    }

    private List<Map<String, Object>> messages(Store.User from, String... bodies) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (int i = 0; i < bodies.length; i++) {
            // Each message is dated one minute after the one before from a fixed epoch-millisecond
            // base. For two bodies the last is base + 60,000, the time its list row must show.
            messages.add(Map.of("userIdFrom", from.id, "userIdTo", me.id, "body", bodies[i], "date", 1_700_000_000_000L + i * 60_000L));
        }
        return messages;
    }

    private Fragment shown() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Returns the navigation host's current destination, whatever its type.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The notifications, opened from the contacts tab, with the given number of rows. */
    private RecyclerView open(int rows) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestServer.idleUntil(() -> shown() instanceof MapFragment);
        // The bottom navigation item with id map is the one that reaches ContactsFragment, as the
        // next wait checks.
        activity.getBottomNav().findViewById(R.id.map).performClick();
        TestServer.idleUntil(() -> shown() instanceof ContactsFragment && shown().getView() != null);
        shown().requireView().findViewById(R.id.notificationsImageView).performClick();
        TestServer.idleUntil(() -> shown() instanceof NotificationsFragment && shown().getView() != null);
        RecyclerView list = shown().requireView().findViewById(R.id.notifications_list);
        // Rows are waited for separately because the list can be shown before its data has filled
        // it.
        TestServer.idleUntil(() -> list.getChildCount() == rows);
        return list;
    }

    private boolean holds(Store.User user) {
        synchronized (server.store) {
            // Reads the seeded conversations under the same lock used to fill them.
            return me.conversations.containsKey(user.id);
        }
    }

    @Test
    public void listShowsEachConversationWithItsLastMessage() {
        RecyclerView list = open(2);
        // Each row shows the sender's name and that conversation's newest message, the first
        // sender's row on top.
        assertTrue(TestServer.shows(list.getChildAt(0), "Ann") && TestServer.shows(list.getChildAt(0), "Where are you?"));
        assertTrue(TestServer.shows(list.getChildAt(1), "Bob") && TestServer.shows(list.getChildAt(1), "See you"));
        // each at the last message's own time, in the device's time zone
        assertTrue(TestServer.shows(list.getChildAt(0), new SimpleDateFormat("HH:mm").format(new Date(1_700_000_060_000L))));
    }

    @Test
    public void openedConversationShowsItsUserAndMessagesInOrder() {
        open(2).getChildAt(0).performClick();
        TestServer.idleUntil(() -> shown() instanceof NotificationDetailsFragment && shown().getView() != null);
        View details = shown().requireView();
        RecyclerView messages = details.findViewById(R.id.notification_details_messages);
        // Both message rows and the header name are waited for, since they fill separately from
        // the screen.
        TestServer.idleUntil(() -> messages.getChildCount() == 2 && TestServer.shows(details.findViewById(R.id.notification_details_name), "Ann"));
        // The first message row carries the base time formatted as hours and minutes in the
        // device's zone.
        assertTrue(TestServer.shows(messages.getChildAt(0), "Hi") && TestServer.shows(messages.getChildAt(0), new SimpleDateFormat("HH:mm").format(new Date(1_700_000_000_000L))));
        assertTrue(TestServer.shows(messages.getChildAt(1), "Where are you?"));
    }

    @Test
    public void conversationIsDeletedOnlyAfterTheDialog() throws Exception {
        RecyclerView list = open(2);
        // The swipe callback is private to ItemTouchHelper, so reflection reads it from the list's
        // first item decoration. onSwiped is then called directly instead of simulating a drag.
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        String tag = NotificationDialogFragment.class.getName();

        // A swipe only opens a dialog naming the user; the negative button closes it and the
        // conversation must stay in the store.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();
        assertTrue(TestServer.shows(dialog, activity.getString(R.string.remove_notification_description, "Ann")));
        dialog.findViewById(R.id.removal_negative).performClick();
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
        assertTrue(holds(ann));

        // Nothing was removed, so position 0 is still the same conversation.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        activity.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.removal_positive).performClick();
        // The positive button removes it from the server and the list, leaving one row for the
        // other sender.
        TestServer.idleUntil(() -> !holds(ann) && list.getChildCount() == 1);
        assertTrue(TestServer.shows(list.getChildAt(0), "Bob"));
        assertEquals(1, me.conversations.size());
    }

    @Test
    public void noConversationsShowTheEmptyState() {
        synchronized (server.store) {
            // Clearing before open makes open() wait for zero rows, and the empty-state view must
            // then become visible.
            me.conversations.clear();
        }
        open(0);
        TestServer.idleUntil(() -> shown().requireView().findViewById(R.id.no_notifications).getVisibility() == View.VISIBLE);
    }
}
