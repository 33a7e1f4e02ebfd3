package statistics;

/**
 * A frequently visited spot and its share of the time.
 */
public class CentroidItem {
    public Double x;
    public Double y;
    public Double percentage;
}
