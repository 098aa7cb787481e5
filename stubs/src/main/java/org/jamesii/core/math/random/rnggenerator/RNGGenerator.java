/*
 * Stand-in for the host framework's source of random number generators: each one it hands out is
 * seeded from its own seed generator.
 */
package org.jamesii.core.math.random.rnggenerator;

import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.core.math.random.generators.mersennetwister.MersenneTwister;

public class RNGGenerator {

  private final IRandom seeds;

  public RNGGenerator(long seed) {
    seeds = new MersenneTwister(seed);
  }

  public synchronized IRandom getNextRNG() {
    return new MersenneTwister(seeds.nextLong());
  }
}
