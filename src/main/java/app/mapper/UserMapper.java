/*
 * Copies the server's UserInfo and Place models field by field into Friend and PlaceItem objects.
 * A user's places go through mapPlace, and each place's followers go through mapList, which maps
 * each user with mapUser, so nested users and places convert in one call.
 */
package app.mapper;

import java.util.ArrayList;
import java.util.List;

import app.model.LocationAccessMode;
import find.my.cellphone.data.api.models.Place;
import find.my.cellphone.data.api.models.UserInfo;
import friends.Friend;
import places.PlaceItem;

/**
 * Turns the server's users and places into the screens' Friends and PlaceItems.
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
        friend.photoUrl = user.picUrl;
        friend.latitude = user.latitude;
        friend.longitude = user.longitude;
        // A missing battery level becomes 0.
        friend.batteryLevel = user.batteryLevel == null ? 0 : user.batteryLevel;
        friend.accuracy = user.accuracy;
        friend.speed = user.speed;
        friend.locationTime = user.locationTime;
        // Boolean.TRUE.equals turns a null flag into false, and the same holds for the flags
        // below.
        friend.online = Boolean.TRUE.equals(user.online);
        // The number indexes LocationAccessMode in declaration order, so 0 is its first constant;
        // null stays null, and a number outside the range throws ArrayIndexOutOfBoundsException.
        friend.locationAccess = user.locationAccess == null ? null : LocationAccessMode.values()[user.locationAccess];
        friend.trackingEnabled = user.trackingEnabled;
        friend.lowBatteryNotification = Boolean.TRUE.equals(user.lowBatteryNotification);
        friend.updateRestricted = Boolean.TRUE.equals(user.updateRestricted);
        friend.status = user.status;
        // login falls back to the phone when there is no email.
        friend.login = user.email != null ? user.email : user.phone;
        // Unlike the other flags, a null trackingEnabled counts as selected, and only an explicit
        // FALSE deselects.
        friend.selected = !Boolean.FALSE.equals(user.trackingEnabled);
        friend.subscribed = Boolean.TRUE.equals(user.subscribed);
        friend.friendState = user.friendState;
        // friend.places is assigned only when the server sent a list.
        if (user.places != null) {
            friend.places = new ArrayList<>();
            for (Place place : user.places) {
                friend.places.add(mapPlace(place));
            }
        }
        return friend;
    }

    public static PlaceItem mapPlace(Place place) {
        PlaceItem item = new PlaceItem();
        item.id = place.id;
        item.name = place.name;
        item.latitude = place.latitude;
        item.longitude = place.longitude;
        item.radius = place.radius;
        item.photoUrl = place.picUrl;
        item.address = place.address;
        if (place.followers != null) {
            item.followers = mapList(place.followers);
        }
        return item;
    }

    public static List<Friend> mapList(List<UserInfo> users) {
        List<Friend> friends = new ArrayList<>();
        for (UserInfo user : users) {
            friends.add(mapUser(user));
        }
        return friends;
    }
}
