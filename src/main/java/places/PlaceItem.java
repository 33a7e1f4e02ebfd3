package places;

/**
 * A saved place: a circle of radius metres around its position.
 */
public class PlaceItem {
    public String id;
    public String name;
    public double latitude;
    public double longitude;
    public int radius;
}
