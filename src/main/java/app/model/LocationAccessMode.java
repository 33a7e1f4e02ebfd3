package app.model;

/**
 * How far the app may read the location: 0 not at all, 1 while in use, 2 always; sent with each
 * fix.
 */
public enum LocationAccessMode {
    NO_ACCESS(0), WHILE_USING_APP(1), ALWAYS(2);

    public final Integer mode;

    LocationAccessMode(int mode) {
        this.mode = mode;
    }
}
