/*
 * Wraps the app's default SharedPreferences in static helpers. The typed save and get methods do
 * the raw reads and writes, and the named getters and setters apply a fixed key and default to
 * each setting, such as profile id, sign, token, last position and service timing. Every call
 * fetches the preferences from App.context, so that context must be set first. Each save opens its
 * own editor and ends with apply(), which updates memory at once and writes to disk in the
 * background. resetProfile clears the sign-in state and the two shown-dialog flags together.
 */
package find.my.cellphone.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import find.my.cellphone.data.api.responses.BaseResponse;
import find.my.cellphone.presentation.App;

public class SavedData {

    private static final String TAG = "find.my.cellphone.data.preferences.SavedData";

    private static final String PROFILE_ID = "profileId";
    private static final String PROFILE_NAME = "profileName";
    private static final String DEVICE_ID = "deviceId";
    private static final String SIGN = "sign";

    private static final String IS_APP_REVIEW_WAS_SHOWN = "isAppReviewWasShown";
    private static final String IS_WELCOME_DIALOG_WAS_SHOWN = "isWelcomeDialogWasShown";

    private static final String KEY_FCM_TOKEN = "fcm_token";

    private static final String LAST_MESSAGE_COUNT = "lastMessageCount";
    private static final String LAST_LOCATION_TIME = "lastLocationTime";

    private static final String LAST_LATITUDE = "lastLatitude";
    private static final String LAST_LONGITUDE = "lastLongitude";

    private static final String IS_SERVICE_WORK = "isServiceWork";
    private static final String LAST_SERVICE_START = "lastServiceStart";
    private static final String LOCATION_SERVICE_TIMER = "locationServiceTimer";

    private static Context getApplicationContext() {
        return App.context;
    }

    /**
     * SharedPreferences has no double type, so the value is stored as its 64-bit pattern through
     * putLong and read back by getDouble; reading the same key through getString or getInt would
     * throw a ClassCastException.
     */
    public static void save(String key, double value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    /**
     * These are two separate edits, each applied on its own, so the pair is not written as one
     * unit.
     */
    public static void setLastPosition(double latitude, double longitude) {
        save(LAST_LATITUDE, latitude);
        save(LAST_LONGITUDE, longitude);
    }

    public static void save(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setLastPosition(Location location) {
        setLastPosition(location.getLatitude(), location.getLongitude());
    }

    public static void save(String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setLastPosition(LatLng latLng) {
        setLastPosition(latLng.latitude, latLng.longitude);
    }

    public static void save(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void save(String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getBoolean(key, defaultValue);
    }

    public static String getDeviceId() {
        return getString(DEVICE_ID, null);
    }

    public static double getDouble(String key, double defaultValue) {
        // A missing key returns the default by passing it through its bit pattern and back. A
        // stored key returns exactly the saved double, since doubleToRawLongBits and
        // longBitsToDouble undo each other for non-NaN values.
        return Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public static String getFCMToken() {
        return getString(KEY_FCM_TOKEN, null);
    }

    public static int getInt(String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(key, defaultValue);
    }

    public static long getLastLocationTime() {
        // With nothing stored this returns the current time, so a first caller measures zero
        // elapsed time rather than a huge gap.
        return getLong(LAST_LOCATION_TIME, System.currentTimeMillis());
    }

    public static String getLastMessageCount() {
        return getString(LAST_MESSAGE_COUNT, null);
    }

    public static LatLng getLastPosition() {
        // Long.MAX_VALUE widens to about 9.22e18 as a double, far outside any latitude or
        // longitude, so it marks a key that was never saved.
        double latitude = getDouble(LAST_LATITUDE, Long.MAX_VALUE);
        double longitude = getDouble(LAST_LONGITUDE, Long.MAX_VALUE);

        // The result is null if either coordinate is missing; for example, a stored latitude of
        // 48.1 with no longitude still gives null, so callers must check.
        if(!(latitude == Long.MAX_VALUE || longitude == Long.MAX_VALUE))
            return new LatLng(latitude, longitude);

        return null;
    }

    public static long getLastServiceStart() {
        return getLong(LAST_SERVICE_START, 0);
    }

    public static long getLocationServiceTimer() {
        // Defaults to 60 * 1000 = 60000 when no timer was saved.
        return getLong(LOCATION_SERVICE_TIMER, 60 * 1000);
    }

    public static long getLong(String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong(key, defaultValue);
    }

    public static String getProfileId() {
        return getString(PROFILE_ID, null);
    }

    public static String getProfileName() {
        return getString(PROFILE_NAME, null);
    }

    public static String getSign() {
        // Falls back to a fixed string, so this never returns null, even after resetProfile.
        // isSignExist reads with a null default to tell whether a sign was really saved.
        return getString(SIGN, "Globus100");
    }

    public static String getString(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(key, defaultValue);
    }

    public static boolean isAppReviewWasShown() {
        return getBoolean(IS_APP_REVIEW_WAS_SHOWN, false);
    }

    public static boolean isServiceWork() {
        return getBoolean(IS_SERVICE_WORK, false);
    }

    /**
     * True only when a sign was saved and not cleared since, whatever getSign returns.
     */
    public static boolean isSignExist() {
        return getString(SIGN, null) != null;
    }

    public static boolean isWelcomeDialogWasShown() {
        return getBoolean(IS_WELCOME_DIALOG_WAS_SHOWN, false);
    }

    public static void resetProfile() {
        // The null literal selects the String overload, and putString with null removes the key,
        // so each getter returns its default afterwards.
        save(PROFILE_ID, null);
        save(DEVICE_ID, null);
        save(PROFILE_NAME, null);
        save(SIGN, null);
        // The dialog flags are written as false rather than removed; they read as false either
        // way.
        save(IS_WELCOME_DIALOG_WAS_SHOWN, false);
        save(IS_APP_REVIEW_WAS_SHOWN, false);
    }

    public static void setAppReviewWasShown(boolean isAppReviewWasShown) {
        save(IS_APP_REVIEW_WAS_SHOWN, isAppReviewWasShown);
    }

    public static void setDeviceId(String deviceId) {
        save(DEVICE_ID, deviceId);
    }

    public static void setFCMToken(String token) {
        save(KEY_FCM_TOKEN, token);
    }

    public static void setLastLocationTime(long time) {
        save(LAST_LOCATION_TIME, time);
    }

    /**
     * Stores the reply's id under the message-count key; a null response throws before anything is
     * saved.
     */
    public static void setLastMessageCount(BaseResponse baseResponse) {
        save(LAST_MESSAGE_COUNT, baseResponse.getId());
    }

    public static void setLastServiceStart(long lastServiceStart) {
        save(LAST_SERVICE_START, lastServiceStart);
    }

    public static void setLocationServiceTimer(long locationServiceTimer) {
        save(LOCATION_SERVICE_TIMER, locationServiceTimer);
    }

    public static void setProfileId(String profileId) {
        save(PROFILE_ID, profileId);
    }

    /**
     * Stores the profile a sign-in or registration reply names: its value is the user's id, its id
     * the user's sign.
     */
    public static void setProfile(BaseResponse signIn) {
        setProfileId(signIn.getValue());
        setSign(signIn.getId());
    }

    public static void setProfileName(String profileName) {
        save(PROFILE_NAME, profileName);
    }

    public static void setServiceWork(boolean serviceWork) {
        save(IS_SERVICE_WORK, serviceWork);
    }

    public static void setSign(String sign) {
        save(SIGN, sign);
    }

    public static void setWelcomeDialogWasShown(boolean welcomeDialogWasShown) {
        save(IS_WELCOME_DIALOG_WAS_SHOWN, welcomeDialogWasShown);
    }

}
