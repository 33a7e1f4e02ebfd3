package app.mapper;

import java.util.ArrayList;
import java.util.List;

import find.my.cellphone.data.api.models.Place;
import find.my.cellphone.data.api.models.UserInfo;
import friends.Friend;
import places.PlaceItem;

/**
 * Turns the server's users into the screens' Friends.
 */
public final class UserMapper {
    private UserMapper() {
    }

    public static Friend mapUser(UserInfo user) {
        Friend friend = new Friend();
        friend.id = user.id;
        friend.name = user.name;
        friend.email = user.email;
        friend.phone = user.phone;
        friend.picUrl = user.picUrl;
        friend.latitude = user.latitude;
        friend.longitude = user.longitude;
        if (user.places != null) {
            friend.places = new ArrayList<>();
            for (Place place : user.places) {
                PlaceItem item = new PlaceItem();
                item.id = place.id;
                item.name = place.name;
                item.latitude = place.latitude;
                item.longitude = place.longitude;
                item.radius = place.radius;
                friend.places.add(item);
            }
        }
        return friend;
    }

    public static List<Friend> mapList(List<UserInfo> users) {
        List<Friend> friends = new ArrayList<>();
        for (UserInfo user : users) {
            friends.add(mapUser(user));
        }
        return friends;
    }
}
