package contacts;

/**
 * Mobile Ads' initialization status once it has started; null before.
 */
public class ContactUtils {
    public static Object instance;
}
