package timeout;

import io.AsyncTimeout;

/**
 * The wait of the watchdog thread on the AsyncTimeout queue.
 */
public final class TimeoutQueue {
    // How long an empty queue keeps its watchdog before awaitTimeout hands back the head.
    public static final long IDLE_TIMEOUT_MILLIS = 60_000;

    private TimeoutQueue() {
    }

    /**
     * Call while holding the AsyncTimeout class lock. Removes and returns the first node whose time
     * has passed; returns null after a wait that ended early (time not yet due, or a node was
     * added), and the head itself when the queue stayed empty for the idle timeout.
     */
    public static AsyncTimeout awaitTimeout() throws InterruptedException {
        AsyncTimeout node = AsyncTimeout.head == null ? null : AsyncTimeout.head.next;
        if (node == null) {
            long start = System.nanoTime();
            AsyncTimeout.class.wait(IDLE_TIMEOUT_MILLIS);
            boolean idle = System.nanoTime() - start >= IDLE_TIMEOUT_MILLIS * 1_000_000L;
            return AsyncTimeout.head != null && AsyncTimeout.head.next == null && idle ? AsyncTimeout.head : null;
        }
        long waitNanos = node.timeoutAt - System.nanoTime();
        if (waitNanos > 0) {
            AsyncTimeout.class.wait(waitNanos / 1_000_000L, (int) (waitNanos % 1_000_000L));
            return null;
        }
        AsyncTimeout.head.next = node.next;
        node.next = null;
        return node;
    }
}
