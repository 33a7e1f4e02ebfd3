package contacts;

/**
 * Mobile Ads' initialization status once it has started; null before. As a callback, the register
 * offer dialog's: its first button cancels and its second confirms, for a phone number or an
 * e-mail.
 */
public abstract class ContactUtils {
    public static Object instance;

    public abstract void onPhoneNumberCancel();

    public abstract void onEmailCancel();

    public abstract void onPhoneNumberConfirm();

    public abstract void onEmailConfirm();
}
