package functions;

/**
 * A callback run once a condition is met (a notice shown, a connection checked).
 */
public interface Consumer {
    void run();
}
