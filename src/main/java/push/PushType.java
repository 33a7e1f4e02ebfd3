package push;

/**
 * What a push tells of: a friend's location was updated, or a friend asks for this device's.
 */
public enum PushType {
    LOCATION_UPDATED,
    LOCATION_REQUESTED
}
