/*
 * Creates a new AverageAggregator on each call and ignores the parameter block, so no parameters
 * configure it.
 */
package simulator.adaptive.preprocessor.aggregation;

import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.preprocessor.aggregation.plugintype.AggregatorFactory;

/**
 * The factory for the {@link AverageAggregator}.
 * 
 */
public class AverageAggregatorFactory extends AggregatorFactory {

  private static final long serialVersionUID = 1L;

  @Override
  public IAggregator create(ParameterBlock parameters) {
    return new AverageAggregator();
  }

}
