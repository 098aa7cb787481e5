/*
 * Stand-in for the host framework's factory of model converter passes.
 */
package org.jamesii.core.model.converter.pass.plugintype;

import org.jamesii.core.factories.Factory;
import org.jamesii.core.parameters.ParameterBlock;

public abstract class ModelConverterPassFactory extends Factory<IModelConverterPass> {

  private static final long serialVersionUID = 1L;

  @Override
  public abstract IModelConverterPass create(ParameterBlock parameters);
}
