package friends;

import java.util.List;

import places.PlaceItem;

/**
 * A user as the screens show them: a friend, a found user or the signed-in user.
 */
public class Friend {
    public String id;
    public String name;
    public String email;
    public String phone;
    public String picUrl;
    public Double latitude;
    public Double longitude;
    public List<PlaceItem> places;

    public boolean hasPhone() {
        return phone != null && !phone.isEmpty();
    }
}
