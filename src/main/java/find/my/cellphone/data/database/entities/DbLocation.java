package find.my.cellphone.data.database.entities;

/**
 * A fix of this device kept in the table locations until the server has it: its time is the
 * fix's time in milliseconds, as text.
 */
public class DbLocation {
    private final String id;
    private final double latitude;
    private final double longitude;
    private final String timestamp;
    private boolean wasSynced;

    public DbLocation(String id, double latitude, double longitude, String timestamp, boolean wasSynced) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
        this.wasSynced = wasSynced;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean getWasSynced() {
        return wasSynced;
    }

    public void setWasSynced(boolean wasSynced) {
        this.wasSynced = wasSynced;
    }
}
