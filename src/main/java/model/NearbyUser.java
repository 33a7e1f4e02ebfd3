package model;

/**
 * A user near this one.
 */
public class NearbyUser {
    public Long id;
    public String name;
    public String avatarUrl;
    public Integer distanceMeters;
}
