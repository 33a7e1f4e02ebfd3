package io;

/**
 * A node of the timeout queue that Watchdog serves. The queue starts at the sentinel head and is
 * ordered by timeoutAt; every read or change of it holds the AsyncTimeout class lock.
 */
public class AsyncTimeout {
    public static AsyncTimeout head;

    public AsyncTimeout next;
    // System.nanoTime() at which timedOut is due.
    public long timeoutAt;

    // Called on the watchdog thread, outside the lock, once the node's time has passed.
    protected void timedOut() {
    }
}
