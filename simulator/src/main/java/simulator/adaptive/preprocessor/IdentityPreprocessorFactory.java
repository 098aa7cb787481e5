/*
 * Builds an IdentityPreprocessor whose aggregator is resolved from the aggregator sub-block of the
 * given parameters by the inherited getAggregator.
 */
package simulator.adaptive.preprocessor;

import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.preprocessor.aggregation.IAggregator;
import simulator.adaptive.preprocessor.plugintype.AdaptivePreprocessorFactory;

/**
 * The factory of the {@link IdentityPreprocessor}.
 * 
 * 
 * @see IdentityPreprocessor
 * 
 */
public class IdentityPreprocessorFactory extends AdaptivePreprocessorFactory {

  private static final long serialVersionUID = -5750266412652474936L;

  @Override
  public IPreprocessor create(ParameterBlock parameters) {
    // A missing aggregator sub-block still yields an aggregator, because getAggregator then falls
    // back to a NoAggregator.
    IAggregator aggregator = this.getAggregator(parameters
        .getSubBlock(AdaptivePreprocessorFactory.AGGREGATOR));
    return new IdentityPreprocessor(aggregator);
  }

  @Override
  public int supportsParameters(ParameterBlock parameters) {
    return 1;
  }

}
