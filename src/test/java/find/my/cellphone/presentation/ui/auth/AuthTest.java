/*
 * Exercises e-mail sign-in on the signed-out host against the stub server, using SignedOutScreens
 * to drive the screens. Each test seeds whatever accounts it needs, goes through the e-mail step
 * and then the password step, and checks the outcome. On success that is the saved profile id and
 * sign. On refusal it is the server's message with Next usable again. Malformed input gives
 * toasts, and dismissing the registration offer leaves Next usable.
 */
package find.my.cellphone.presentation.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Adds a server user whose sign is "sign-" plus the e-mail, and sets the credentials the
     * sign-in steps check. The returned object is the server's own record, so its id and sign are
     * what the app should end up storing.
     */
    private static Store.User account(String email, String password) {
        Store.User user = TestServer.addUser(email, "sign-" + email);
        user.email = email;
        user.password = password;
        return user;
    }

    @Test
    public void emailAndPasswordSignInReachesTheMainApp() {
        Store.User user = account("ann@example.com", "secret1");
        SignedOutScreens.signIn("ann@example.com", "secret1");
        // Both values must equal the server record's, which shows the app saved what the sign-in
        // answer carried.
        assertEquals(user.id, SavedData.getProfileId());
        assertEquals(user.sign, SavedData.getSign());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        account("bob@example.com", "secret1");
        SignedOutScreens screens = new SignedOutScreens(R.id.loginFragment, null);
        screens.enterEmail("bob@example.com");
        // The password field appears only after the server answers the e-mail step, so the test
        // waits before typing into it.
        TestServer.idleUntil(() -> screens.isShown(R.id.til_password));
        screens.type(R.id.et_password, "secret2");
        screens.tap(R.id.b_next);
        TestServer.idleUntil(() -> screens.shows("Wrong login or password"));
        // After the refusal Next is enabled again, no activity was started and no profile was
        // saved.
        assertTrue(screens.activity.findViewById(R.id.b_next).isEnabled());
        assertNull(shadowOf(screens.activity).peekNextStartedActivity());
        assertNull(SavedData.getProfileId());
    }

    @Test
    public void invalidLoginsAreRefusedBeforeAnyCall() {
        SignedOutScreens screens = new SignedOutScreens(R.id.loginFragment, null);
        // Tapping Next with nothing entered, on the default tab, must produce the phone validation
        // toast.
        screens.tap(R.id.b_next);
        assertEquals(screens.activity.getString(R.string.err_val_phone), ShadowToast.getTextOfLatestToast());
        screens.enterEmail("not an e-mail");
        assertEquals(screens.activity.getString(R.string.err_val_email), ShadowToast.getTextOfLatestToast());
        assertTrue(screens.activity.findViewById(R.id.b_next).isEnabled());
        // The password field stays hidden, so neither invalid entry got past the e-mail step.
        assertFalse(screens.isShown(R.id.til_password));
    }

    @Test
    public void aDismissedRegistrationOfferLeavesNextToTryAgain() {
        SignedOutScreens screens = new SignedOutScreens(R.id.loginFragment, null);
        screens.enterEmail("nobody@example.com");
        // An unknown e-mail brings up the dialog under this tag. The test waits for it, dismisses
        // it, and waits until the tag is gone before checking Next.
        TestServer.idleUntil(() -> screens.activity.getSupportFragmentManager().findFragmentByTag("w6.B") != null);
        ((DialogFragment) screens.activity.getSupportFragmentManager().findFragmentByTag("w6.B")).dismiss();
        TestServer.idleUntil(() -> screens.activity.getSupportFragmentManager().findFragmentByTag("w6.B") == null);
        assertTrue(screens.activity.findViewById(R.id.b_next).isEnabled());
    }
}
