/*
 * Stand-in for the host framework's factory of Mersenne Twister generators.
 */
package org.jamesii.core.math.random.generators.mersennetwister;

import org.jamesii.core.math.random.generators.IRandom;

public class MersenneTwisterGeneratorFactory {

  public IRandom create(long seed) {
    return new MersenneTwister(seed);
  }
}
