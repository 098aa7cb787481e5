/*
 * Plugin factory that creates a new, empty SBMLConverterInfo on every create call; the given
 * parameter block is not read.
 */
package model.sbml.info;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.info.plugintype.PassInfoFactory;
import org.jamesii.core.parameters.ParameterBlock;

public class SBMLConverterInfoFactory extends PassInfoFactory {

  private static final long serialVersionUID = 1L;

  public SBMLConverterInfoFactory() {
  }

  @Override
  public IPassInfo create(ParameterBlock parameters) {
    return new SBMLConverterInfo();
  }
}
