/*
 * Stand-in for the host framework's multi-armed bandit policy that minimises what it receives.
 */
package org.jamesii.simspex.adaptiverunner.policies.plugintype;

import java.io.Serializable;

public interface IMinBanditPolicy extends Serializable {

  /**
   * @param numOfArms
   *          the number of arms
   * @param horizon
   *          the number of plays, 0 if not known
   */
  void init(int numOfArms, int horizon);

  int nextChoice();

  void receiveReward(int arm, double reward);
}
