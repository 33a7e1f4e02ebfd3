package callbacks;

/**
 * A call back with nothing to hand on.
 */
public interface Callback {
    void call();
}
