/*
 * Declares a buffered byte sink that exposes its Buffer and offers writes of bytes, UTF-8 text,
 * integers and decimal or hexadecimal longs, each returning the sink itself so calls can be
 * chained; it also extends Sink and NIO's writable channel.
 */
package io;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
  Buffer buffer();

  BufferedSink write(ByteString byteString);

  BufferedSink write(byte[] source);

  BufferedSink write(int offset, byte[] source, int byteCount);

  @Override void flush() throws IOException;

  BufferedSink writeUtf8(String string);

  BufferedSink writeByte(int b);

  BufferedSink writeShort(int s);

  BufferedSink writeInt(int i);

  BufferedSink writeHexadecimalLong(long v);

  BufferedSink writeDecimalLong(long v);

  long writeAll(Source source);
}
