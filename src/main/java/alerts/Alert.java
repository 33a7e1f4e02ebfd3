package alerts;

/**
 * An alert the server has for the user.
 */
public class Alert {
    public String userId;
    public String name;
    public String body;
    public String href;
    public AlertType type;
}
