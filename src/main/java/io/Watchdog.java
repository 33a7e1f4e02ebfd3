/*
 * Runs one of three thread bodies, chosen by the constructor used: the name-only constructor gives
 * the timeout watchdog loop, the thread-group constructor gives a thread that parks itself, and
 * the runnable constructor runs the given runnable. The watchdog loop takes expired nodes from the
 * timeout queue while holding the AsyncTimeout class lock and calls timedOut after releasing it.
 */
package io;

import timeout.TimeoutQueue;

public final class Watchdog extends Thread {
    // Selects the body run() executes: 0 fires timeouts, 1 parks the thread, otherwise the runnable runs.
    public final int mode;

    public Watchdog(Runnable runnable, String name) {
        super(runnable, name);
        this.mode = 2;
    }

    public Watchdog(String name) {
        super(name);
        this.mode = 0;
    }

    // Parks this thread at the lowest priority until it is interrupted.
    private final void waitForever() {
        android.os.Process.setThreadPriority(19);
        synchronized (this) {
            try {
                while (true) {
                    wait();
                }
            } catch (InterruptedException unused) {
            }
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        switch (this.mode) {
            case 0:
                while (true) {
                    // The outer loop restarts the wait after an InterruptedException is swallowed,
                    // so an interrupt does not end this thread.
                    try {
                        while (true) {
                            AsyncTimeout node;
                            // The class lock guards the shared head; timedOut runs after the lock
                            // is released, so a slow callback does not hold up other threads using
                            // the queue.
                            synchronized (AsyncTimeout.class) {
                                AsyncTimeout currentHead = AsyncTimeout.head;
                                node = TimeoutQueue.awaitTimeout();
                                // The queue is empty: this watchdog exits.
                                if (node == AsyncTimeout.head) {
                                    AsyncTimeout.head = null;
                                    return;
                                }
                            }
                            // A null node is skipped and the loop waits again.
                            if (node != null) {
                                node.timedOut();
                            }
                        }
                    } catch (InterruptedException unused) {
                    }
                }
            case 1:
                waitForever();
                return;
            default:
                super.run();
                return;
        }
    }

    public Watchdog(ThreadGroup threadGroup, String name) {
        super(threadGroup, name);
        this.mode = 1;
    }
}
