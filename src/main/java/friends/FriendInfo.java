package friends;

import java.io.Serializable;

import push.PushType;

/**
 * A push about a friend: what happened, to whom, and whether a screen has handled it.
 */
public class FriendInfo implements Serializable {
    public PushType type;
    public String userId;
    public String name;
    public boolean handled;
}
