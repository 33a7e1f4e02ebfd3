package friends;

/**
 * How a user stands to the signed-in user.
 */
public enum FriendState {
    FRIEND,
    NOT_FRIEND,
    INCOMING_REQUEST,
    OUTGOING_REQUEST
}
