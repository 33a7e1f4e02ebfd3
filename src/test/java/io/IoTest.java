/*
 * Unit tests for the io package. A hand-built Base64 encoding of three bytes using
 * STANDARD_ALPHABET is checked against java.util.Base64. ByteStringList is checked to match only
 * ByteString elements. Two Watchdog threads are checked to run a due AsyncTimeout and a given
 * runnable.
 */
package io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.ByteString;
import org.junit.Test;

public class IoTest {

    @Test
    public void standardAlphabetEncodesAsBase64() {
        byte[] in = "Man".getBytes(StandardCharsets.UTF_8);
        // The three bytes are packed into one 24-bit value, and & 0xff stops a byte of 0x80 or
        // more from sign-extending. For "Man": 77·65536 + 97·256 + 110 = 5071214.
        int n = (in[0] & 0xff) << 16 | (in[1] & 0xff) << 8 | (in[2] & 0xff);
        StringBuilder out = new StringBuilder();
        // Shifts 18, 12, 6 and 0 take the four 6-bit groups, highest first. Three bytes fill four
        // characters exactly, so the expected string has no padding.
        for (int shift = 18; shift >= 0; shift -= 6) {
            out.append((char) Base64.STANDARD_ALPHABET[(n >> shift) & 63]);
        }
        assertEquals(java.util.Base64.getEncoder().encodeToString(in), out.toString());
    }

    @Test
    public void byteStringListFindsOnlyByteStrings() {
        ByteString a = ByteString.encodeUtf8("a");
        ByteString b = ByteString.encodeUtf8("b");
        ByteStringList list = new ByteStringList(new ByteString[] {a, b, a}, new int[0]);
        assertEquals(3, list.size());
        assertEquals(b, list.get(1));
        assertEquals(0, list.indexOf(ByteString.encodeUtf8("a")));
        assertEquals(2, list.lastIndexOf(a));
        // A String with the same characters is not found, since only ByteString elements match;
        // null is not contained either.
        assertEquals(-1, list.indexOf("a"));
        assertFalse(list.contains(null));
        assertTrue(list.contains(b));
    }

    @Test
    public void watchdogRunsDueTimeoutsAndRunnables() throws Exception {
        CountDownLatch fired = new CountDownLatch(2);
        AsyncTimeout node = new AsyncTimeout() {
            @Override protected void timedOut() {
                fired.countDown();
            }
        };
        // The queue is set up under the class lock that the end check also takes: a fresh head
        // with the overridden node behind it, due 50 ms from now in System.nanoTime units.
        synchronized (AsyncTimeout.class) {
            AsyncTimeout.head = new AsyncTimeout();
            AsyncTimeout.head.next = node;
            node.timeoutAt = System.nanoTime() + 50_000_000L;
        }
        Watchdog timeouts = new Watchdog("watchdog");
        // As a daemon thread, this watchdog will not hold the JVM open after the test.
        timeouts.setDaemon(true);
        timeouts.start();
        Watchdog runner = new Watchdog(fired::countDown, "runner");
        runner.start();
        // The latch of 2 opens only once timedOut and the runner's runnable have both counted
        // down; 5 seconds bounds the wait.
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        synchronized (AsyncTimeout.class) {
            // The node that fired is no longer linked after the head.
            assertEquals(null, AsyncTimeout.head.next);
        }
    }
}
