/*
 * Exercises finding people from MainActivity against the stub server: search by phone or e-mail,
 * the users-nearby list, the user's own QR code, and scanning someone else's invite. Setup adds
 * the searching user and a second user and binds the test device to the searcher, so the app
 * starts signed in; the helpers then reach a screen by pressing bottom-bar buttons from the map,
 * wait for the profile sheet by its tag, and read the store's id sets under its lock. Each test
 * ends by waiting for the store or the screen to show the effect, such as an outgoing friend
 * request, a friendship in both directions or an invite that maps back to the user.
 */
package find.my.cellphone.presentation.ui.search_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.qrcode.QRCodeFragment;
import find.my.cellphone.presentation.ui.users_nearby.UsersNearbyFragment;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FindUsersTest {
    /**
     * The same id is bound to the user in the store and saved as the app's device id, so both
     * sides agree on which device is signed in.
     */
    private static final String DEVICE = "phone-of-find-users-test";
    private ReplacementServer server;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    private Store.User me;
    private Store.User ann;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = TestServer.addUser("Finder", "sign-finder");
        ann = TestServer.addUser("Ann", "sign-ann");
        // The device is bound while holding the store's lock, the lock every store read and write
        // in this test takes.
        synchronized (server.store) {
            server.store.device(DEVICE).userId = me.id;
        }
        // Saving profile id, sign and device id makes the activity open signed in, on the map.
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId(DEVICE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The current screen is the navigation host's primary navigation fragment.
     */
    private Fragment shown() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Starts on the map and presses the given buttons of the bottom bar's scenes, in turn. */
    private Fragment open(Class<? extends Fragment> screen, int... buttons) {
        // Buttons are pressed in the order given; each is awaited first, because an earlier press
        // can change which buttons the bar holds.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestServer.idleUntil(() -> shown() instanceof MapFragment);
        for (int button : buttons) {
            TestServer.idleUntil(() -> activity.getBottomNav().findViewById(button) != null);
            activity.getBottomNav().findViewById(button).performClick();
        }
        TestServer.idleUntil(() -> screen.isInstance(shown()) && shown().getView() != null);
        return shown();
    }

    /**
     * Waits for the dialog fragment with this tag and its view; the tests use it as the sheet that
     * shows a found user.
     */
    private View sheet() {
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("w6.M") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("w6.M")).getView() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("w6.M")).requireView();
    }

    /**
     * Membership is checked under the store's lock, since the sets change while the server handles
     * the app's requests.
     */
    private boolean holds(Set<String> ids, Store.User user) {
        synchronized (server.store) {
            return ids.contains(user.id);
        }
    }

    @Test
    public void aFoundUserIsShownAndAskedToBeFriends() {
        View screen = open(SearchUserFragment.class, R.id.map, R.id.categoryFriendsLayout).requireView();
        // The stored phone is built from the picker's selected country code plus the typed digits,
        // so the search matches whatever country the picker starts with.
        String code = ((CountryCodePicker) screen.findViewById(R.id.phone_number_code_picker)).getSelectedCountryCodeWithPlus();
        synchronized (server.store) {
            ann.phone = code + "5550104477";
        }
        ((EditText) screen.findViewById(R.id.phone_number_edit_text)).setText("5550104477");
        screen.findViewById(R.id.search_button).performClick();

        View sheet = sheet();
        assertTrue(TestServer.shows(sheet.findViewById(R.id.user_profile_name), "Ann"));
        // A known user who is not yet a friend gets the add layout on the sheet.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.user_profile_add_layout).getVisibility());
        sheet.findViewById(R.id.user_profile_add_button).performClick();
        // The request is proved by the store's outgoing set before the confirmation message is
        // awaited.
        TestServer.idleUntil(() -> holds(me.outgoing, ann));
        TestServer.idleUntil(() -> TestServer.shows(activity.getWindow().getDecorView(), "Friend request sent to Ann"));
    }

    @Test
    public void nobodyFoundOffersAnInviteWithMyCode() {
        View screen = open(SearchUserFragment.class, R.id.map, R.id.categoryFriendsLayout).requireView();
        // Tapping the e-mail title switches the search to the e-mail field before the address is
        // typed.
        screen.findViewById(R.id.email_title_text_view).performClick();
        ((EditText) screen.findViewById(R.id.email_edit_text)).setText("nobody-here@example.com");
        screen.findViewById(R.id.search_button).performClick();

        View sheet = sheet();
        assertTrue(TestServer.shows(sheet.findViewById(R.id.user_profile_name), "nobody-here@example.com"));
        // With nobody found, the sheet names the searched address and shows the pending layout
        // with its invite button.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.user_profile_pending_layout).getVisibility());
        sheet.findViewById(R.id.user_profile_invite_button).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Waits until the next started activity exists and is an ACTION_SENDTO, the mail the
        // invite opens.
        TestServer.idleUntil(() -> shadow.peekNextStartedActivity() != null
                && Intent.ACTION_SENDTO.equals(shadow.peekNextStartedActivity().getAction()));
        Intent mail = shadow.getNextStartedActivity();
        assertEquals("mailto:nobody-here@example.com", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        synchronized (server.store) {
            // The invite code is what follows the last "/i/" in the mail text; the +3 skips those
            // three characters, so text ending in "/i/abc" yields "abc", which the store must map
            // to the searcher.
            assertEquals(me.id, server.store.invites.get(text.substring(text.lastIndexOf("/i/") + 3)));
        }
    }

    @Test
    public void usersNearMyLastFixAreListedWithTheirDistance() {
        Store.User bob = TestServer.addUser("Bob", "sign-bob");
        Store.User carl = TestServer.addUser("Carl", "sign-carl");
        synchronized (server.store) {
            me.latitude = -41.29;
            me.longitude = 174.78;
            // 0.01 degree of latitude north: 1112 m
            bob.latitude = -41.28;
            bob.longitude = 174.78;
            carl.latitude = -40.29;
            carl.longitude = 174.78;
        }
        UsersNearbyFragment nearby = (UsersNearbyFragment) open(UsersNearbyFragment.class, R.id.map, R.id.categoryContactsLayout);
        RecyclerView list = nearby.requireView().findViewById(R.id.rv_users_nearby);
        TestServer.idleUntil(() -> TestServer.shows(list, "Bob"));
        // The distance text shows the 0.01-degree neighbour at 1112 m.
        assertTrue(TestServer.shows(list, "1112 m away"));
        assertFalse(TestServer.shows(list, "Carl"));

        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestServer.shows(list.getChildAt(i), "Bob")) {
                // Only the row showing the near user gets its add button tapped.
                list.getChildAt(i).findViewById(R.id.nearby_add_circle_image_view).performClick();
            }
        }
        TestServer.idleUntil(() -> holds(me.outgoing, bob));
    }

    @Test
    public void myQrCodeIsALinkToMyInvite() throws Exception {
        View screen = open(QRCodeFragment.class, R.id.friends).requireView();
        ImageView image = screen.findViewById(R.id.image_qr_code);
        // The QR image is awaited until it is a BitmapDrawable, since its pixels are read next.
        TestServer.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are handed to ZXing as a luminance source, binarized and
        // decoded as a QR code to recover the link the image holds.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();

        // The decoded link is the assertion message, so a failure shows what the code actually
        // held.
        assertTrue(link, link.startsWith("https://find-my-cellphone.example/i/"));
        synchronized (server.store) {
            // The part after the last "/i/" is the invite code, which the store must map back to
            // this user.
            assertEquals(me.id, server.store.invites.get(link.substring(link.lastIndexOf("/i/") + 3)));
        }
    }

    // The camera is the test: it answers the scan the contract starts with what it read.
    private void scan(String text) {
        activity.findViewById(R.id.scanButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The scan button starts an activity for result; the test answers that same intent with
        // RESULT_OK and the text under the scan-result extra.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
    }

    @Test
    public void aScannedLinkOrCodeMakesItsInviterMyFriend() {
        Store.User dora = TestServer.addUser("Dora", "sign-dora");
        synchronized (server.store) {
            // Two invite codes are registered so one can be scanned as a full link and the other
            // as a bare code.
            server.store.invites.put("ann-code", ann.id);
            server.store.invites.put("dora-code", dora.id);
        }
        open(QRCodeFragment.class, R.id.friends);

        scan("https://find-my-cellphone.example/i/ann-code");
        // Each scan must make a friendship in both directions.
        TestServer.idleUntil(() -> holds(me.friends, ann) && holds(ann.friends, me));
        scan("dora-code");
        TestServer.idleUntil(() -> holds(me.friends, dora) && holds(dora.friends, me));
    }
}
