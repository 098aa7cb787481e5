package model.sbml.pass;

import org.jamesii.core.model.converter.pass.plugintype.IModelConverterPass;
import org.jamesii.core.model.converter.pass.plugintype.ModelConverterPassFactory;
import org.jamesii.core.parameters.ParameterBlock;

/**
 * Factory class for SBML Passes. Use this to create a new pass instance for the
 * input of JAMES II Models to SBML Models.
 *
 */
public class SBMLConverterPassFactory extends
    ModelConverterPassFactory {

  /**
   * Default Serial UID
   */
  private static final long serialVersionUID = 1L;

  @Override
  public IModelConverterPass create(ParameterBlock parameters) {
    // Each call returns a new pass; the parameter block is not read, so every pass starts with no
    // state from earlier conversions.
    return new SBMLConverterPass();
  }

}
