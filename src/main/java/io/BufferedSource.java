/*
 * Declares a buffered byte source that reads bytes, integers, strings and lines from an underlying
 * Source and can also serve as an InputStream or NIO readable channel. require signals too few
 * bytes by throwing EOFException, while request answers the same question as a boolean; select
 * matches upcoming bytes against a ByteStringList of options.
 */
package io;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel {
  Buffer buffer();

  InputStream inputStream();

  boolean exhausted();

  void require(long byteCount) throws EOFException;

  boolean request(long byteCount);

  byte readByte() throws EOFException;

  ByteString readByteString(long byteCount) throws EOFException;

  int select(ByteStringList options);

  int readInt() throws EOFException;

  short readShort() throws EOFException;

  long readLong() throws EOFException;

  long indexOf(ByteString bytes);

  String readString(Charset charset);

  String readUtf8(long byteCount) throws EOFException;

  String readUtf8Line() throws EOFException;

  long readAll(Buffer sink);

  void skip(long byteCount) throws EOFException;
}
