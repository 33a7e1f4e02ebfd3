/*
 * Drives password recovery through the signed-out screens against the stub server with
 * Robolectric. The first test goes from the login screen's forgot-password button through the code
 * step and the new-password step, and proves the result by the store's password, the saved profile
 * id and a fresh sign-in. The second test opens the recovery screen straight from a bundle for an
 * address the server has no account for, and checks that the refusal leaves Next usable.
 */
package find.my.cellphone.presentation.ui.password_recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.auth.SignedOutScreens;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @Test
    public void aCodeByEmailSetsANewPasswordThatSignsIn() {
        ReplacementServer server = TestServer.get();
        Store.User user = TestServer.addUser("olga", "sign-olga");
        // The address is set on the store's user, so recovery started for this address resolves to
        // this account.
        user.email = "olga@example.com";
        SignedOutScreens screens = new SignedOutScreens(R.id.loginFragment, null);
        screens.enterEmail("olga@example.com");
        // The forgot-password button is awaited rather than tapped at once, because it only
        // appears after the e-mail step.
        TestServer.idleUntil(() -> screens.isShown(R.id.b_forgot_password));
        screens.tap(R.id.b_forgot_password);
        TestServer.idleUntil(() -> screens.screen() instanceof PasswordRecoveryFragment && screens.screen().getView() != null);
        assertTrue(screens.shows("olga@example.com"));

        screens.tap(R.id.btn_fr_next_prl);
        TestServer.idleUntil(() -> screens.isShown(R.id.siv_fr_code_prl));
        // The code is read from what the stub store recorded as sent to this address, standing in
        // for the user's inbox.
        String code = server.store.sentCodes.get("olga@example.com");
        // Always types a code that differs from the sent one: if the server sent 11111 the test
        // types 22222, otherwise 11111.
        screens.typeCode(R.id.siv_fr_code_prl, code.equals("11111") ? "22222" : "11111");
        screens.tap(R.id.btn_fr_next_prl);
        TestServer.idleUntil(() -> screens.shows(screens.activity.getString(R.string.error_server_wrong_code)));
        screens.typeCode(R.id.siv_fr_code_prl, code);
        screens.tap(R.id.btn_fr_next_prl);

        TestServer.idleUntil(() -> screens.isShown(R.id.tiet_new_password_prl));
        screens.type(R.id.tiet_new_password_prl, "renewed1");
        screens.type(R.id.tiet_new_password_repeat_fr_prl, "renewed2");
        // While the two password fields differ, Next stays disabled, so a mismatch can never be
        // submitted.
        assertFalse(screens.activity.findViewById(R.id.btn_fr_next_prl).isEnabled());
        screens.type(R.id.tiet_new_password_repeat_fr_prl, "renewed1");
        screens.tap(R.id.btn_fr_next_prl);
        screens.awaitMainApp();
        assertEquals("renewed1", user.password);
        // After the main app opens, the saved profile id is the recovered account's, so recovery
        // also signs the user in.
        assertEquals(user.id, SavedData.getProfileId());

        SignedOutScreens.signIn("olga@example.com", "renewed1");
    }

    @Test
    public void aRefusedStartLeavesNextToTryAgain() {
        Bundle email = new Bundle();
        email.putString("BUNDLE_EMAIL", "nobody@example.com");
        SignedOutScreens screens = new SignedOutScreens(R.id.passwordRecoveryFragment, email);
        screens.tap(R.id.btn_fr_next_prl);
        // The server refuses to start recovery for an address with no account, and that refusal is
        // shown as an error.
        TestServer.idleUntil(() -> screens.shows(screens.activity.getString(R.string.error_server_start_password_recovery)));
        assertTrue(screens.activity.findViewById(R.id.btn_fr_next_prl).isEnabled());
    }
}
