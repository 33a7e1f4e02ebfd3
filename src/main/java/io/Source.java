package io;

import java.io.Closeable;

/**
 * Keeps Closeable's close, which may throw IOException, unlike Sink's close.
 */
public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();
}
