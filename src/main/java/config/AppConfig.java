package config;

import android.os.Build;

/**
 * What the app tells the server about itself and the device.
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    public static final AppConfig instance = INSTANCE;
    public static final AppConfig settings = INSTANCE;
    public static final AppConfig config = INSTANCE;

    public final String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    public final String osName = "Android";
    public final String osVersion = Build.VERSION.RELEASE;
    public final String appVersion = "2.5.7";
    // Identifies the app to the server.
    public final String appKey = "find.my.cellphone";
    // The app's client id at Google Sign-In (a stand-in here, see README).
    public final String googleSignInClientId = "find.my.cellphone";

    // Where users write for help.
    public final String supportEmail = "support@find-my-cellphone.example";
    // The reCAPTCHA site key; the real one is not in the tree, and the stand-in takes any.
    public final String recaptchaSiteKey = "recaptcha-site-key";

    private AppConfig() {
    }
}
