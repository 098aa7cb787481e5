/*
 * Stand-in for the host framework's factory of bandit policies.
 */
package org.jamesii.simspex.adaptiverunner.policies.plugintype;

import org.jamesii.core.factories.Factory;

public abstract class MinBanditPolicyFactory extends Factory<IMinBanditPolicy> {

  private static final long serialVersionUID = 1L;
}
