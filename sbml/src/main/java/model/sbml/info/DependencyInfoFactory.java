/*
 * Plugin factory that builds a new, empty DependencyInfo on every create call; the given parameter
 * block is not read.
 */
package model.sbml.info;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.info.plugintype.PassInfoFactory;
import org.jamesii.core.parameters.ParameterBlock;

public class DependencyInfoFactory extends PassInfoFactory {

  private static final long serialVersionUID = 1L;

  public DependencyInfoFactory() {
  }

  @Override
  public IPassInfo create(ParameterBlock parameters) {
    return new DependencyInfo();
  }
}
