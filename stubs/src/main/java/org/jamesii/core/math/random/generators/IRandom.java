/*
 * Stand-in for the host framework's random number generator type.
 */
package org.jamesii.core.math.random.generators;

public interface IRandom {

  long nextLong();

  double nextDouble();

  int nextInt(int bound);
}
