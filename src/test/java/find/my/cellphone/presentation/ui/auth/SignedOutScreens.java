package find.my.cellphone.presentation.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.first_connection.FirstConnectionActivity;
import find.my.cellphone.presentation.ui.main.MainActivity;
import org.robolectric.Robolectric;

/**
 * Drives the signed-out host as a user would: the screen the app reaches, typing, taps, and what
 * the screen then shows.
 */
public final class SignedOutScreens {
    public final FirstConnectionActivity activity;

    /** The signed-out host at the given destination; the device is registered, as the launch leaves it. */
    public SignedOutScreens(int destination, Bundle arguments) {
        TestServer.get();
        if (SavedData.getDeviceId() == null) {
            SavedData.setDeviceId("device-" + System.nanoTime());
        }
        activity = Robolectric.buildActivity(FirstConnectionActivity.class).setup().get();
        if (destination == R.id.loginFragment) {
            // as a user comes: the login method's standard sign-in
            navController().navigate(R.id.splashFragment);
            TestServer.idleUntil(() -> activity.findViewById(R.id.standard_sign_in_button) != null);
            tap(R.id.standard_sign_in_button);
        } else {
            navController().navigate(destination, arguments);
        }
        String screenClass = ((FragmentNavigator.Destination) navController().getCurrentDestination()).getClassName();
        TestServer.idleUntil(() -> screen() != null && screen().getClass().getName().equals(screenClass) && screen().getView() != null);
    }

    public NavController navController() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.first_connection_nav_host);
        return host.getNavController();
    }

    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.first_connection_nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public void tap(int id) {
        activity.findViewById(id).performClick();
        TestServer.idleUntil(() -> true);
    }

    /** Types into a slot code input, one character a slot. */
    public void typeCode(int id, String code) {
        ViewGroup slots = activity.findViewById(id);
        for (int i = 0; i < slots.getChildCount(); i++) {
            ((EditText) slots.getChildAt(i)).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
    }

    public boolean isShown(int id) {
        return activity.findViewById(id).isShown();
    }

    /** Whether a view on the screen (a top alert among them) shows this text. */
    public boolean shows(String text) {
        return TestServer.shows(activity.getWindow().getDecorView(), text);
    }

    /** On the sign-in screen: the e-mail tab, the e-mail and Next. */
    public void enterEmail(String email) {
        tap(R.id.tv_email_title);
        type(R.id.et_email, email);
        tap(R.id.b_next);
    }

    /** Waits until the app opened the main activity (the started activities are the app's, not this one's). */
    public void awaitMainApp() {
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in with e-mail and password from the sign-in screen, into the main app. */
    public static void signIn(String email, String password) {
        SignedOutScreens screens = new SignedOutScreens(R.id.loginFragment, null);
        screens.enterEmail(email);
        TestServer.idleUntil(() -> screens.isShown(R.id.til_password));
        screens.type(R.id.et_password, password);
        screens.tap(R.id.b_next);
        screens.awaitMainApp();
    }
}
