package devices;

import friends.Friend;

/**
 * One of the user's devices as the screens show it: like a friend, a name, photo and last
 * location; its note, when set, is the name it goes by.
 */
public class Device2 extends Friend {
    public String note;
    public boolean isPrimary;

    public String getName() {
        return note != null && !note.isEmpty() ? note : name;
    }
}
