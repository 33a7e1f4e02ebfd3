/*
 * Checks the signed-in profile area of MainActivity against the stub server: the profile tab,
 * account settings with renaming, password change and deletion, logout, tracking choices, the
 * subscription offer, and the external pages these open. Setup puts a user with a photo file, two
 * mutual friends and a bound device in the store, and saves that user's id, sign and device id so
 * the activity starts signed in. Each test walks there from the map through the helpers, which
 * wait on the current navigation destination, on dialogs found by tag, or on the next started
 * intent. Teardown winds the activity down, since the pushes it observes outlive a test.
 */
package find.my.cellphone.presentation.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.api.Api;
import find.my.cellphone.data.api.requests.AuthRegisterRequest;
import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.first_connection.FirstConnectionActivity;
import find.my.cellphone.presentation.ui.getting_subscription.GettingSubscriptionFragment;
import find.my.cellphone.presentation.ui.main.MainActivity;
import find.my.cellphone.presentation.ui.map.MapFragment;
import find.my.cellphone.presentation.ui.profile_account_settings.ProfileAccountSettingsFragment;
import find.my.cellphone.presentation.ui.profile_tracking_settings.ProfileTrackingSettingsFragment;
import find.my.cellphone.presentation.ui.web.WebActivity;
import locator.ServiceLocator;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The shared stub server whose store the tests seed and then inspect.
     */
    private ReplacementServer server;
    private Store.User me;
    private Store.User ann;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    // The activity stops observing the pushes, which outlive a test.
    @After
    public void tearDown() {
        if (controller != null) {
            // Pausing, stopping and destroying in this order is the normal lifecycle path, which
            // is where the activity stops observing.
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws IOException {
        server = TestServer.get();
        me = TestServer.addUser("Me", "sign-me");
        // The nanosecond suffix gives each setup its own address, so this user's e-mail does not
        // clash with users earlier tests left in the shared store.
        me.email = "me-" + System.nanoTime() + "@example.com";
        File photo = File.createTempFile("photo", ".png");
        // A few bytes are written so the photo path names a file that exists.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        me.picUrl = photo.getAbsolutePath();
        ann = TestServer.addUser("Ann", "sign-ann");
        Store.User bob = TestServer.addUser("Bob", "sign-bob");
        // Friendships are linked in both directions while holding the store's lock, so the friend
        // lists agree whenever the store is read.
        synchronized (server.store) {
            for (Store.User friend : new Store.User[]{ann, bob}) {
                me.friends.add(friend.id);
                friend.friends.add(me.id);
            }
            // Binds the device id the app will report to this user; the logout test later reads
            // this same device's flag.
            server.store.device("phone-of-profile-test").userId = me.id;
        }
        // With profile id, sign and device id saved, the activity opens the signed-in map instead
        // of the signed-out start.
        SavedData.setProfileId(me.id);
        SavedData.setSign(me.sign);
        SavedData.setDeviceId("phone-of-profile-test");
    }

    /**
     * The current screen is the navigation host's primary navigation fragment, so this always
     * reflects the latest navigation.
     */
    private Fragment shown() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Waits until the shown screen is of the given class and has its view, then casts it; both
     * conditions are needed because a screen can be current before its view exists.
     */
    private <T extends Fragment> T await(Class<T> screen) {
        TestServer.idleUntil(() -> screen.isInstance(shown()) && shown().getView() != null);
        return screen.cast(shown());
    }

    /** The profile tab, reached from the map's bottom bar, once it shows the user. */
    private View profile() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(MapFragment.class);
        activity.getBottomNav().findViewById(R.id.settings).performClick();
        View root = await(ProfileFragment.class).requireView();
        // The name is awaited so the returned view already holds what the server sent, not a
        // placeholder.
        TestServer.idleUntil(() -> "Me".equals(((TextView) root.findViewById(R.id.text_view_username)).getText().toString()));
        return root;
    }

    private View accountSettings() {
        profile().findViewById(R.id.card_view_account_settings).performClick();
        View root = await(ProfileAccountSettingsFragment.class).requireView();
        // Waiting for the name in the edit field makes sure the form is loaded before a test
        // overwrites it.
        TestServer.idleUntil(() -> "Me".equals(((EditText) root.findViewById(R.id.edit_text_username)).getText().toString()));
        return root;
    }

    /**
     * Waits for the dialog fragment with the given tag and for its view before returning that
     * view.
     */
    private View dialog(String tag) {
        TestServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private Intent nextStarted() {
        // Peeking does not consume the intent; getNextStartedActivity then takes it off the queue,
        // so two calls in a row return two successive starts.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree for any TextView whose text contains the given text; for
     * a view that is not a ViewGroup the loop never runs.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void profileShowsTheServersNameBadgeAndPhoto() {
        me.subscribed = true;
        View root = profile();
        assertEquals("Premium", ((TextView) root.findViewById(R.id.text_view_subscription_status)).getText().toString());
        ImageView photo = root.findViewById(R.id.image_view_user_photo);
        TestServer.idleUntil(() -> {
            Drawable drawable = photo.getDrawable();
            // Passes once the photo view holds a drawable not built from the default avatar
            // resource, that is, once the user's photo has replaced the placeholder.
            return drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.img_avatar_default;
        });
    }

    @Test
    public void editedNameAndStatusAreSavedOnTheServer() {
        View root = accountSettings();
        ((EditText) root.findViewById(R.id.edit_text_username)).setText("Meg");
        ((EditText) root.findViewById(R.id.edit_text_user_status)).setText("Out hiking");
        root.findViewById(R.id.button_save).performClick();
        // Saving is asynchronous, so the store's name and status are polled until both have
        // changed.
        TestServer.idleUntil(() -> "Meg".equals(me.name) && "Out hiking".equals(me.status));
    }

    @Test
    public void mismatchedPasswordsAreRefusedAndANewPasswordSignsIn() {
        accountSettings().findViewById(R.id.button_change_password).performClick();
        // The change-password dialog is found by its fragment tag.
        View dialog = dialog("w6.j");
        ((EditText) dialog.findViewById(R.id.edit_txt_new_password)).setText("first");
        ((EditText) dialog.findViewById(R.id.edit_txt_confirm_password)).setText("second");
        dialog.findViewById(R.id.positive).performClick();
        // The mismatch message is checked with no waiting, so the check happens on the device
        // before any request.
        assertTrue(shows(activity.getWindow().getDecorView(), "The passwords do not match"));
        // The stored password is still the one the user was created with, proving nothing was
        // sent.
        assertEquals("secret", me.password);

        ((EditText) dialog.findViewById(R.id.edit_txt_confirm_password)).setText("first");
        dialog.findViewById(R.id.positive).performClick();
        TestServer.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Password changed"));
        AtomicReference<BaseResponse> reply = new AtomicReference<>();
        // Signs in directly through the API with the new password; the sign is made by the auth
        // repository from the e-mail followed by the password, the same string a login would sign.
        Api.getInstance().auth(AuthRegisterRequest.loginByEmail(me.email, "first",
                ServiceLocator.getAuthRepository().sign(me.email + "first"))).subscribe(reply::set);
        // The reply lands in the AtomicReference from the subscription, so the test polls it until
        // the call completes.
        TestServer.idleUntil(() -> reply.get() != null);
        assertTrue(reply.get().isSuccess());
    }

    @Test
    public void deletingTheAccountRemovesItAndReturnsToTheSignedOutStart() {
        accountSettings().findViewById(R.id.button_remove_account).performClick();
        dialog("w6.I").findViewById(R.id.remove_account_confirm).performClick();
        // Deletion must start the signed-out first-connection activity, remove the user from the
        // store, and finish MainActivity.
        assertEquals(FirstConnectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(server.store.users.containsKey(me.id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggingOutReturnsToTheSignedOutStartAndKeepsTheAccount() {
        profile().findViewById(R.id.card_view_logout).performClick();
        dialog("w6.D").findViewById(R.id.logout_confirm).performClick();
        assertEquals(FirstConnectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logging out only flags this device as logged out; the account itself stays in the store.
        assertTrue(server.store.device("phone-of-profile-test").loggedOut);
        assertTrue(server.store.users.containsKey(me.id));
    }

    @Test
    public void versionsAndRateOpenTheirPages() {
        profile();
        // The version-history and rate buttons are looked up under the bottom bar, and each press
        // must start an ACTION_VIEW intent for its page.
        activity.getBottomNav().findViewById(R.id.button_version_history).performClick();
        Intent versions = nextStarted();
        assertEquals(Intent.ACTION_VIEW, versions.getAction());
        assertEquals("https://find-my-cellphone.example/versions", versions.getDataString());
        activity.getBottomNav().findViewById(R.id.button_rate).performClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=find.my.cellphone", rate.getDataString());
    }

    @Test
    public void trackingChoicesAreSavedOnTheServer() {
        profile().findViewById(R.id.card_view_tracking_settings).performClick();
        RecyclerView list = await(ProfileTrackingSettingsFragment.class).requireView().findViewById(R.id.tracking_friend_list);
        // Two rows are expected, one for each friend linked in setup.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tracking_friend_name);
            if ("Ann".equals(name.getText().toString())) {
                ImageView mark = list.getChildAt(i).findViewById(R.id.tracking_friend_selected);
                // A tracked friend shows a visible selection mark; tapping the row hides it, which
                // marks that friend as untracked.
                assertTrue(mark.getDrawable() != null && mark.getVisibility() == View.VISIBLE);
                list.getChildAt(i).performClick();
                assertEquals(View.GONE, mark.getVisibility());
            }
        }
        // The save button is looked up on whatever screen is current, which is still the
        // tracking-settings screen.
        shown().requireView().findViewById(R.id.save_button).performClick();
        TestServer.idleUntil(() -> me.untracked.contains(ann.id));
        // Exactly one untracked id proves the friend who was not tapped is still tracked.
        assertEquals(1, me.untracked.size());
    }

    @Test
    public void subscriptionLinksOpenTheirPagesAndABuyStaysUnpaid() {
        profile().findViewById(R.id.card_view_subscription_status).performClick();
        // The buy action in the subscription dialog leads to the subscription screen.
        dialog("w6.v").findViewById(R.id.dialog_action_buy).performClick();
        View root = await(GettingSubscriptionFragment.class).requireView();
        root.findViewById(R.id.term_of_use).performClick();
        Intent terms = nextStarted();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        // Terms and privacy open WebActivity with the page address in the BUNDLE_URL extra.
        assertEquals("https://find-my-cellphone.example/terms", terms.getStringExtra("BUNDLE_URL"));
        root.findViewById(R.id.privacy_policy).performClick();
        assertEquals("https://find-my-cellphone.example/privacy", nextStarted().getStringExtra("BUNDLE_URL"));

        root.findViewById(R.id.month_Button_2).performClick();
        // Pressing this purchase button shows at once that the purchase was not paid, and the
        // user's subscription stays off.
        assertTrue(shows(activity.getWindow().getDecorView(), "The purchase was not paid"));
        assertFalse(me.subscribed);
    }
}
