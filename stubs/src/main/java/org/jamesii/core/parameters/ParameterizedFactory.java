/*
 * Stand-in for the host framework's pair of a factory and the parameters to create with.
 */
package org.jamesii.core.parameters;

import org.jamesii.core.factories.Factory;

public class ParameterizedFactory<F extends Factory<?>> {

  private final F factory;

  private final ParameterBlock parameters;

  public ParameterizedFactory(F factory, ParameterBlock parameters) {
    this.factory = factory;
    this.parameters = parameters;
  }

  public F getFactory() {
    return factory;
  }

  public ParameterBlock getParameters() {
    return parameters;
  }
}
