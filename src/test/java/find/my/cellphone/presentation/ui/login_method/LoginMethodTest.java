/*
 * Tests the login method screen's third-party sign-ins against the stub server. setUp gives the
 * device a distinct id, opens the signed-out host and navigates to the splash destination until
 * the Google card is drawn. Each test picks an account through GoogleSignIn.useAccount or
 * FirebaseAuth.useAccount before tapping a card. signedInUser then checks that the main app was
 * started and that the saved profile is a server user with the expected name and sign.
 */
package find.my.cellphone.presentation.ui.login_method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.first_connection.FirstConnectionActivity;
import find.my.cellphone.presentation.ui.main.MainActivity;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginMethodTest {
    private ReplacementServer server;
    private FirstConnectionActivity activity;
    private NavController nav;

    @Before
    public void setUp() {
        server = TestServer.get();
        // nanoTime keeps the device id distinct between tests.
        SavedData.setDeviceId("device-" + System.nanoTime());
        activity = Robolectric.buildActivity(FirstConnectionActivity.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.first_connection_nav_host);
        nav.navigate(R.id.splashFragment);
        TestServer.idleUntil(() -> activity.findViewById(R.id.google_continue_login_method_card_view) != null);
    }

    /**
     * The Google card starts a sign-in activity. Its intent is taken and returned with the given
     * result code and an empty data intent.
     */
    private void signInWithGoogle(int resultCode) {
        activity.findViewById(R.id.google_continue_login_method_card_view).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signIn, resultCode, new Intent());
    }

    private Store.User signedInUser(String name) {
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The saved profile id must name a server user, and that user's sign must equal the saved
        // sign.
        Store.User user = server.store.users.get(SavedData.getProfileId());
        assertEquals(name, user.name);
        assertEquals(user.sign, SavedData.getSign());
        return user;
    }

    @Test
    public void googleAccountCreatesTheUserAndOpensTheMainApp() {
        GoogleSignIn.useAccount("ann@example.com", "Ann");
        signInWithGoogle(Activity.RESULT_OK);
        signedInUser("Ann");
    }

    @Test
    public void withoutAGoogleAccountTheScreenStaysAndSaysSo() {
        GoogleSignIn.useAccount(null, null);
        // The user count is taken before the attempt and compared after it, showing a failed
        // sign-in creates no user.
        int users = server.store.users.size();
        signInWithGoogle(Activity.RESULT_CANCELED);
        TestServer.idleUntil(() -> TestServer.shows(activity.getWindow().getDecorView(), "Something went wrong"));
        // The screen stays on splash and starts no activity.
        assertEquals(R.id.splashFragment, nav.getCurrentDestination().getId());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(users, server.store.users.size());
    }

    @Test
    public void appleAccountSignsInWithItsEmail() {
        FirebaseAuth.useAccount("apple.com", "apple-uid-1", "bo@example.com", "Bo");
        activity.findViewById(R.id.apple_continue_login_method_card_view).performClick();
        // The Apple account's e-mail must reach the user the server created.
        assertEquals("bo@example.com", signedInUser("Bo").email);
    }
}
