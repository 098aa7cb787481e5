/*
 * Plugin factory that builds a new SBMLModelInfo through the no-argument constructor on every
 * create call; the parameter block is not read.
 */
package model.sbml.info;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.info.plugintype.PassInfoFactory;
import org.jamesii.core.parameters.ParameterBlock;

public class SBMLModelInfoFactory extends PassInfoFactory {

  private static final long serialVersionUID = 1L;

  public SBMLModelInfoFactory() {
  }

  @Override
  public IPassInfo create(ParameterBlock parameters) {
    return new SBMLModelInfo();
  }

}
