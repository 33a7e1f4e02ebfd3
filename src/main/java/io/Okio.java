/*
 * Holds one static logger named okio.Okio, created when the class loads.
 */
package io;

import java.util.logging.Logger;

public abstract class Okio {
  public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
