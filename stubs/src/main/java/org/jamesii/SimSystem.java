/*
 * Stand-in for the host framework's system facade: reports, the factory registry and the random
 * number generators. Only the members that the project calls.
 */
package org.jamesii;

import java.util.logging.Level;

import org.jamesii.core.math.random.rnggenerator.RNGGenerator;
import org.jamesii.core.registry.Registry;

public final class SimSystem {

  private static final Registry REGISTRY = new Registry();

  private static final RNGGenerator RNG_GENERATOR = new RNGGenerator(System.nanoTime());

  private SimSystem() {
  }

  /** Prints the message with its level to standard error. */
  public static void report(Level level, String message) {
    System.err.println(level + ": " + message);
  }

  public static void report(Level level, String message, Throwable cause) {
    report(level, message + " (" + cause + ")");
  }

  public static void report(Throwable cause) {
    report(Level.SEVERE, String.valueOf(cause));
  }

  public static Registry getRegistry() {
    return REGISTRY;
  }

  public static RNGGenerator getRNGGenerator() {
    return RNG_GENERATOR;
  }
}
