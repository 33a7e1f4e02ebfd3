/*
 * Declares a byte sink: write moves byteCount bytes out of a Buffer, alongside flush, close and a
 * Timeout.
 */
package io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
  void write(Buffer source, long byteCount);

  @Override void flush() throws IOException;

  Timeout timeout();

  @Override void close();
}
