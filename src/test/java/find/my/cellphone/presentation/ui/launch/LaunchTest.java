/*
 * Tests the launch activity's routing against the stub server. It covers which activity it starts
 * next, the device registration it makes, the stored session it checks, and invite links taken
 * from a view intent or the clipboard. launch builds the activity from a given intent and waits
 * until it has started another; signedIn seeds a server user and stores its id as the saved
 * profile.
 */
package find.my.cellphone.presentation.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URI;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import find.my.cellphone.TestServer;
import find.my.cellphone.data.api.ApiSelector;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.first_connection.FirstConnectionActivity;
import find.my.cellphone.presentation.ui.main.MainActivity;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = ApplicationProvider.getApplicationContext();
    }

    private Intent launch(Intent intent) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // A one-slot array lets the lambda keep the intent it takes. Once the slot is set, later
        // polls stop at the null check.
        Intent[] started = new Intent[1];
        // Taken, not peeked: the list of started activities is the app's, so a second launch waits for its own.
        TestServer.idleUntil(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private Store.User signedIn(String name) {
        // Only the profile id is stored here, and tests that need a full session also set the
        // sign.
        Store.User user = TestServer.addUser(name, "sign-" + name);
        SavedData.setProfileId(user.id);
        return user;
    }

    @Test
    public void freshInstallRegistersItsDeviceAndGoesToFirstConnection() {
        Intent next = launch(new Intent(app, LaunchActivity.class));
        assertEquals(FirstConnectionActivity.class.getName(), next.getComponent().getClassName());
        // The device id saved during launch must now be a key in the server's devices.
        assertTrue(server.store.devices.containsKey(SavedData.getDeviceId()));
    }

    @Test
    public void aRegistrationThatFailedIsSentAgainAtTheNextLaunch() throws Exception {
        // With the server stopped the registration fails, yet launch still moves on to another
        // activity.
        server.stop();
        launch(new Intent(app, LaunchActivity.class));
        String deviceId = SavedData.getDeviceId();
        // The server restarts on the port of the URL the API reads from this property, so the
        // second launch reaches it.
        server.start(URI.create(System.getProperty(ApiSelector.API_URL_PROPERTY)).getPort());
        launch(new Intent(app, LaunchActivity.class));
        // The id made at the first launch is kept and sent again rather than replaced.
        assertEquals(deviceId, SavedData.getDeviceId());
        assertTrue(server.store.devices.containsKey(deviceId));
    }

    @Test
    public void storedProfileIsTransferredAndGoesToTheMainScreen() {
        Store.User user = signedIn("ann");
        Intent next = launch(new Intent(app, LaunchActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Only the profile id was stored before launch, so the sign must have come from the
        // server.
        assertEquals(user.sign, SavedData.getSign());
    }

    @Test
    public void endedSessionGoesToFirstConnection() {
        Store.User user = signedIn("bob");
        SavedData.setSign(user.sign);
        SavedData.setDeviceId("device-of-bob");
        // The server's record for this device names bob but is marked logged out, so launch goes
        // to first connection despite the stored profile and sign.
        synchronized (server.store) {
            Store.Device device = server.store.device("device-of-bob");
            device.userId = user.id;
            device.loggedOut = true;
        }
        Intent next = launch(new Intent(app, LaunchActivity.class));
        assertEquals(FirstConnectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void inviteLinkMakesTheInviterAFriend() {
        Store.User inviter = TestServer.addUser("carl", "sign-carl");
        // The server maps the invite code to the inviter, and the link below carries the code
        // after /i/.
        server.store.invites.put("c0ffee01", inviter.id);
        Store.User user = signedIn("dora");
        SavedData.setSign(user.sign);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://find-my-cellphone.example/i/c0ffee01"));
        Intent next = launch(link.setClass(app, LaunchActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The friendship is made after the main activity is started, hence the wait, and it must
        // hold on both users.
        TestServer.idleUntil(() -> inviter.friends.contains(user.id));
        assertTrue(user.friends.contains(inviter.id));
    }

    @Test
    public void inviteLinkOnTheClipboardIsUsedOnce() {
        Store.User inviter = TestServer.addUser("eve", "sign-eve");
        server.store.invites.put("c0ffee02", inviter.id);
        Store.User user = signedIn("finn");
        SavedData.setSign(user.sign);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link sits inside other text in the clip. After it is used the clipboard must be
        // cleared, so the same invite is not taken again.
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "Join me: https://find-my-cellphone.example/i/c0ffee02"));
        launch(new Intent(app, LaunchActivity.class));
        TestServer.idleUntil(() -> user.friends.contains(inviter.id));
        assertFalse(clipboard.hasPrimaryClip());
    }
}
