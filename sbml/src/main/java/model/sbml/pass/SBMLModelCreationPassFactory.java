/*
 * Plugin factory that makes the pass building the SBML model from the converter info.
 */
package model.sbml.pass;

import org.jamesii.core.model.converter.pass.plugintype.IModelConverterPass;
import org.jamesii.core.model.converter.pass.plugintype.ModelConverterPassFactory;
import org.jamesii.core.parameters.ParameterBlock;

/**
 * Factory for the SBMLModelCreationPass.
 *
 */
public class SBMLModelCreationPassFactory extends
    ModelConverterPassFactory {

  private static final long serialVersionUID = 1L;

  @Override
  public IModelConverterPass create(ParameterBlock parameters) {
    // The parameters are ignored; every call returns a new pass.
    return new SBMLModelCreationPass();
  }

}
