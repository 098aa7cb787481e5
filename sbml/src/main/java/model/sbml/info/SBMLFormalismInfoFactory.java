/*
 * Plugin factory that returns a new SBMLFormalismInfo with default settings on every create call,
 * without reading the parameter block.
 */
package model.sbml.info;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.info.plugintype.PassInfoFactory;
import org.jamesii.core.parameters.ParameterBlock;

public class SBMLFormalismInfoFactory extends PassInfoFactory {

  private static final long serialVersionUID = 1L;

  public SBMLFormalismInfoFactory() {
  }

  @Override
  public IPassInfo create(ParameterBlock parameters) {
    return new SBMLFormalismInfo();
  }

}
