package push;

/**
 * What a push tells of.
 */
public enum PushType {
    LOCATION_UPDATED
}
