/*
 * Stand-in for the host framework's file helpers. Only the members that the project calls.
 */
package org.jamesii.core.util.misc;

import java.io.File;
import java.net.URI;

public final class Files {

  private Files() {
  }

  /**
   * Returns the file that the URI names: a file: URI as it is, a URI without a scheme as a path
   * relative to the working directory.
   */
  public static File getFileFromURI(URI uri) {
    return uri.isAbsolute() ? new File(uri) : new File(uri.getPath());
  }
}
