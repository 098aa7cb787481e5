/*
 * Stand-in for the host framework's epsilon-greedy bandit policy: with probability epsilon a
 * random arm, else the arm with the lowest mean of what it received, untried arms first.
 */
package org.jamesii.simspex.adaptiverunner.policies;

import org.jamesii.SimSystem;
import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.simspex.adaptiverunner.policies.plugintype.IMinBanditPolicy;

public class EpsilonGreedy implements IMinBanditPolicy {

  private static final long serialVersionUID = 1L;

  private double epsilon;

  private final IRandom random = SimSystem.getRNGGenerator().getNextRNG();

  private int[] plays = new int[0];

  private double[] sums = new double[0];

  public EpsilonGreedy(double epsilon) {
    this.epsilon = epsilon;
  }

  public void setEpsilon(double epsilon) {
    this.epsilon = epsilon;
  }

  @Override
  public void init(int numOfArms, int horizon) {
    plays = new int[numOfArms];
    sums = new double[numOfArms];
  }

  @Override
  public synchronized int nextChoice() {
    if (random.nextDouble() < epsilon) {
      return random.nextInt(plays.length);
    }
    int best = 0;
    for (int arm = 0; arm < plays.length; arm++) {
      if (plays[arm] == 0) {
        return arm;
      }
      if (sums[arm] / plays[arm] < sums[best] / plays[best]) {
        best = arm;
      }
    }
    return best;
  }

  @Override
  public synchronized void receiveReward(int arm, double reward) {
    plays[arm]++;
    sums[arm] += reward;
  }
}
