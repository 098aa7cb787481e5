/*
 * Stand-in for the host framework's factory of pass infos.
 */
package org.jamesii.core.model.converter.info.plugintype;

import org.jamesii.core.factories.Factory;
import org.jamesii.core.parameters.ParameterBlock;

public abstract class PassInfoFactory extends Factory<IPassInfo> {

  private static final long serialVersionUID = 1L;

  @Override
  public abstract IPassInfo create(ParameterBlock parameters);
}
