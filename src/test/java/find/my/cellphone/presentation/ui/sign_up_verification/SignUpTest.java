/*
 * Runs registration through the signed-out screens against the stub server: an unknown e-mail or
 * phone gets an offer to register, the server's code opens the user-info screen, and the form
 * creates the account. The helpers read the sent code from the store once the verification screen
 * is counting down, find the offer dialog by tag, and answer the gallery picker with a small PNG.
 * Other tests start straight on the verification or user-info screen from a bundle to check a
 * wrong code, the password rules and a refusal for a taken address.
 */
package find.my.cellphone.presentation.ui.sign_up_verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.hbb20.CountryCodePicker;

import app.dialogs.ActionDialogFragment;
import find.my.cellphone.R;
import find.my.cellphone.TestServer;
import find.my.cellphone.data.preferences.SavedData;
import find.my.cellphone.presentation.ui.auth.SignedOutScreens;
import find.my.cellphone.presentation.ui.sign_up_user_info.SignUpUserInfoFragment;
import stubserver.ReplacementServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * JUnit builds a fresh instance per test, so each test fetches the shared server here.
     */
    private final ReplacementServer server = TestServer.get();

    // The code the server sent, once the verification screen has it (its countdown runs).
    private String sentCode(SignedOutScreens screens, String address) {
        // The timer text is awaited because it only fills once the code request has been answered,
        // so by then the store has recorded the code.
        TestServer.idleUntil(() -> screens.screen() instanceof SignUpVerificationFragment
                && ((TextView) screens.activity.findViewById(R.id.text_view_timer)).length() > 0);
        return server.store.sentCodes.get(address);
    }

    // The offer to register that an unknown login gets.
    private static ActionDialogFragment offer(SignedOutScreens screens) {
        // A one-slot array lets the lambda keep the fragment it found, since a lambda cannot
        // assign a local variable.
        ActionDialogFragment[] offer = new ActionDialogFragment[1];
        TestServer.idleUntil(() -> (offer[0] = (ActionDialogFragment) screens.activity.getSupportFragmentManager().findFragmentByTag("w6.B")) != null
                && offer[0].rootView != null);
        return offer[0];
    }

    // The photo button, the gallery in the chooser, and a picture the gallery hands back.
    private static void choosePhotoFromGallery(SignedOutScreens screens) throws IOException {
        // Read storage permission is granted first so the photo tap leads on to the chooser.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screens.tap(R.id.user_photo_circle_image_view);
        TestServer.idleUntil(() -> screens.activity.getSupportFragmentManager().findFragmentByTag("w6.m") != null);
        // The chooser dialog is found by its tag, and its neutral button is the gallery choice.
        screens.activity.getSupportFragmentManager().findFragmentByTag("w6.m").requireView().findViewById(R.id.confirm_neutral).performClick();
        TestServer.idleUntil(() -> shadowOf(screens.activity).peekNextStartedActivity() != null);
        Intent pick = shadowOf(screens.activity).getNextStartedActivity();
        File photo = new File(screens.activity.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 bitmap compressed as PNG gives the app a real, decodable image file to
            // upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker intent the app started is answered with RESULT_OK and the file's Uri as data,
        // as a gallery would.
        shadowOf(screens.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void newEmailRegistersWithTheCodeFromTheServer() throws IOException {
        SignedOutScreens screens = new SignedOutScreens(R.id.loginFragment, null);
        screens.enterEmail("new@example.com");
        ActionDialogFragment offer = offer(screens);
        assertEquals("No account for new@example.com", ((TextView) offer.rootView.findViewById(R.id.dialog_action_title)).getText().toString());
        offer.rootView.findViewById(R.id.dialog_action_positive).performClick();

        String code = sentCode(screens, "new@example.com");
        // Typing the code alone advances the screen; no button is tapped.
        screens.typeCode(R.id.input_view_code, code);
        TestServer.idleUntil(() -> screens.screen() instanceof SignUpUserInfoFragment && screens.screen().getView() != null);
        assertTrue(screens.shows("new@example.com"));
        choosePhotoFromGallery(screens);
        screens.type(R.id.user_name_edit_text, "Nina");
        screens.type(R.id.password_edit_text, "secret1");
        screens.type(R.id.password_repeat_edit_text, "secret1");
        screens.tap(R.id.create_button);
        screens.awaitMainApp();

        // The account is looked up by e-mail with no phone, and must carry the typed name and
        // password.
        Store.User user = server.store.userByEmailOrPhone("new@example.com", null);
        assertEquals("Nina", user.name);
        assertEquals("secret1", user.password);
        assertEquals(user.id, SavedData.getProfileId());
        assertEquals(user.sign, SavedData.getSign());
        TestServer.idleUntil(() -> user.picUrl != null);
        // The photo upload is proved by the store's file bytes: removing the files address prefix
        // from the photo URL gives the key those bytes are stored under, and they must be
        // non-empty.
        assertTrue(server.store.files.get(user.picUrl.substring(server.store.filesUrl.length())).length > 0);
        SignedOutScreens.signIn("new@example.com", "secret1");
    }

    @Test
    public void aNewPhoneNumberPassesRecaptchaAndGetsItsCodeBySms() {
        SignedOutScreens screens = new SignedOutScreens(R.id.loginFragment, null);
        // The full number is the picker's selected country code followed by the typed digits,
        // which is how the app names the address in its offer.
        String phone = ((CountryCodePicker) screens.activity.findViewById(R.id.country_code_picker)).getSelectedCountryCodeWithPlus() + "9876543210";
        screens.type(R.id.et_phone_number, "9876543210");
        screens.tap(R.id.b_next);
        ActionDialogFragment offer = offer(screens);
        assertEquals("No account for " + phone, ((TextView) offer.rootView.findViewById(R.id.dialog_action_title)).getText().toString());
        offer.rootView.findViewById(R.id.dialog_action_positive).performClick();

        String code = sentCode(screens, phone);
        // A phone sign-up must carry a non-empty recaptcha token in the verification screen's
        // arguments.
        assertFalse(screens.screen().getArguments().getString("RECAPTCHA_TOKEN").isEmpty());
        // The SMS retriever's broadcast, and the consent screen handing the SMS over.
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.USER_CONSENT");
        screens.activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS).putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        TestServer.idleUntil(() -> shadowOf(screens.activity).peekNextStartedActivity() != null);
        // The app starts the consent intent it got from the broadcast; answering it with a message
        // containing the code lets the app read the code from the SMS text.
        shadowOf(screens.activity).receiveResult(shadowOf(screens.activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is " + code));
        TestServer.idleUntil(() -> screens.screen() instanceof SignUpUserInfoFragment && screens.screen().getView() != null);
        assertTrue(screens.shows(phone));
    }

    @Test
    public void aWrongCodeStaysOnVerification() {
        Bundle email = new Bundle();
        email.putString("BUNDLE_EMAIL", "wrong@example.com");
        SignedOutScreens screens = new SignedOutScreens(R.id.signUpVerificationFragment, email);
        String code = sentCode(screens, "wrong@example.com");
        // Always types a code that differs from the sent one: 22222 if the server sent 11111,
        // otherwise 11111.
        screens.typeCode(R.id.input_view_code, code.equals("11111") ? "22222" : "11111");
        // The condition holds at once, so this wait only gives pending work whatever running
        // TestServer.idleUntil allows before the screen is checked.
        TestServer.idleUntil(() -> true);
        assertTrue(screens.screen() instanceof SignUpVerificationFragment);
    }

    @Test
    public void emptyShortOrDifferentPasswordsAreRefused() {
        Bundle email = new Bundle();
        email.putString("BUNDLE_EMAIL", "empty@example.com");
        SignedOutScreens screens = new SignedOutScreens(R.id.signUpUserInfoFragment, email);
        screens.tap(R.id.create_button);
        // With every field empty, the empty-data message shows and nothing is sent.
        assertTrue(screens.shows(screens.activity.getString(R.string.sign_up_user_info_register_data_empty)));
        screens.type(R.id.user_name_edit_text, "Emil");
        screens.type(R.id.password_edit_text, "12345");
        screens.type(R.id.password_repeat_edit_text, "12345");
        screens.tap(R.id.create_button);
        // Five characters are refused as too short even when both fields match.
        assertTrue(screens.shows(screens.activity.getString(R.string.sign_up_user_info_password_short)));
        screens.type(R.id.password_repeat_edit_text, "123456");
        screens.type(R.id.password_edit_text, "1234567");
        screens.tap(R.id.create_button);
        // With seven and six characters neither counts as short, so the mismatch message is shown.
        assertTrue(screens.shows(screens.activity.getString(R.string.sign_up_user_info_password_not_equals)));
        // None of the refused attempts created an account for this address.
        assertNull(server.store.userByEmailOrPhone("empty@example.com", null));
    }

    @Test
    public void aRefusedRegistrationIsShown() {
        // An existing user already owns this e-mail, so the server refuses the registration and
        // the app shows its message.
        TestServer.addUser("Taken", "sign-taken").email = "taken@example.com";
        Bundle email = new Bundle();
        email.putString("BUNDLE_EMAIL", "taken@example.com");
        SignedOutScreens screens = new SignedOutScreens(R.id.signUpUserInfoFragment, email);
        screens.type(R.id.user_name_edit_text, "Tara");
        screens.type(R.id.password_edit_text, "secret1");
        screens.type(R.id.password_repeat_edit_text, "secret1");
        screens.tap(R.id.create_button);
        TestServer.idleUntil(() -> screens.shows("An account with this e-mail or phone exists"));
    }
}
