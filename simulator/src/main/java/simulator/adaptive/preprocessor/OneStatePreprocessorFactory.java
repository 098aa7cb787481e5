/*
 * Builds a OneStatePreprocessor, which ignores its parameters and needs no aggregator, so
 * getAggregator is not called here.
 */
package simulator.adaptive.preprocessor;

import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.preprocessor.plugintype.AdaptivePreprocessorFactory;

/**
 * The factory for the {@link OneStatePreprocessor}.
 * 
 * @see OneStatePreprocessor
 * 
 */
public class OneStatePreprocessorFactory extends AdaptivePreprocessorFactory {

  private static final long serialVersionUID = 5557867225861513264L;

  /**
   * Returns the same value 1 for every parameter block, so no block is ruled out.
   */
  @Override
  public int supportsParameters(ParameterBlock parameters) {
    return 1;
  }

  @Override
  public IPreprocessor create(ParameterBlock parameters) {
    return new OneStatePreprocessor();
  }
}
