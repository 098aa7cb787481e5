/*
 * Stand-in for the host framework's Mersenne Twister; hands on to Commons Math's.
 */
package org.jamesii.core.math.random.generators.mersennetwister;

import java.io.Serializable;

import org.jamesii.core.math.random.generators.IRandom;

public class MersenneTwister implements IRandom, Serializable {

  private static final long serialVersionUID = 1L;

  private final org.apache.commons.math3.random.MersenneTwister generator;

  public MersenneTwister(long seed) {
    generator = new org.apache.commons.math3.random.MersenneTwister(seed);
  }

  @Override
  public long nextLong() {
    return generator.nextLong();
  }

  @Override
  public double nextDouble() {
    return generator.nextDouble();
  }

  @Override
  public int nextInt(int bound) {
    return generator.nextInt(bound);
  }
}
