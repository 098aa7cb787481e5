/*
 * Stand-in for the host framework's factory of epsilon-greedy policies; epsilon from "EP"
 * (default 0.1).
 */
package org.jamesii.simspex.adaptiverunner.policies;

import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.simspex.adaptiverunner.policies.plugintype.IMinBanditPolicy;
import org.jamesii.simspex.adaptiverunner.policies.plugintype.MinBanditPolicyFactory;

public class EpsilonGreedyFactory extends MinBanditPolicyFactory {

  private static final long serialVersionUID = 1L;

  public static final String EPSILON = "EP";

  @Override
  public IMinBanditPolicy create(ParameterBlock parameters) {
    Double epsilon = parameters == null ? null : parameters.getSubBlockValue(EPSILON);
    return new EpsilonGreedy(epsilon == null ? 0.1 : epsilon);
  }
}
