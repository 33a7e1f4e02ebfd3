/*
 * Declares a byte source: read moves bytes into a Buffer and returns a long count.
 */
package io;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();
}
