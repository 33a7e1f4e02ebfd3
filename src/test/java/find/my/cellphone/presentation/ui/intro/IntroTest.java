/*
 * Walks the first-connection intro from the privacy policy to the login method. Robolectric grants
 * or denies each permission, and the nav destination is checked after every step. click waits
 * until a button exists, taps it, and drains the main looper so the navigation it starts has run
 * before the next check.
 */
package find.my.cellphone.presentation.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.presentation.ui.first_connection.FirstConnectionActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    // API 29+: privacy policy, foreground location (granted), background location (denied),
    // battery optimisation (the system screen returns), then the login method.
    @Test
    public void introRouteReachesTheLoginMethod() {
        FirstConnectionActivity activity = Robolectric.buildActivity(FirstConnectionActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.first_connection_nav_host);
        // Continue stays disabled until the policy checkbox is checked.
        assertFalse(activity.findViewById(R.id.privacyPolicyStep_continueButton).isEnabled());
        ((CheckBox) activity.findViewById(R.id.privacyPolicyStep_checkBox)).setChecked(true);
        click(activity, R.id.privacyPolicyStep_continueButton);
        assertEquals(R.id.locationForegroundStepFragment, nav.getCurrentDestination().getId());

        // Granting before the tap means the step finds the location permissions already held and
        // moves on to the background step.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        click(activity, R.id.locationForegroundStep_requestButton);
        assertEquals(R.id.locationBackgroundStepFragment, nav.getCurrentDestination().getId());

        click(activity, R.id.locationBackgroundStep_requestButton);
        // The background request is answered by hand with a denial, using the code and permissions
        // Robolectric recorded.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // The intro still advances to battery optimisation after the denial. The move follows the
        // result asynchronously, hence the wait.
        TestServer.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.batteryOptimizationStepFragment);

        click(activity, R.id.batteryOptimizationStep_allowButton);
        // The allow button starts the system's exemption request. The test takes that intent and
        // returns it cancelled, and the flow still reaches the splash destination.
        Intent exemption = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, exemption.getAction());
        shadowOf(activity).receiveResult(exemption, Activity.RESULT_CANCELED, null);
        TestServer.idleUntil(() -> nav.getCurrentDestination().getId() == R.id.splashFragment);
        // The standard sign-in button being drawn shows the login method screen is on display.
        TestServer.idleUntil(() -> activity.findViewById(R.id.standard_sign_in_button) != null);
    }

    private static void click(Activity activity, int id) {
        TestServer.idleUntil(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
        // Drains the main looper's queued tasks so the tap's effects, navigation included, are
        // complete.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
