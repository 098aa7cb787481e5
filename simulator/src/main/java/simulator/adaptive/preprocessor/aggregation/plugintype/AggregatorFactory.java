package simulator.adaptive.preprocessor.aggregation.plugintype;

import org.jamesii.core.factories.Factory;

import simulator.adaptive.preprocessor.aggregation.IAggregator;

/**
 * Factory for the aggregator plug-in type
 * {@link simulator.adaptive.preprocessor.aggregation.IAggregator}.
 * 
 */
public abstract class AggregatorFactory extends Factory<IAggregator> {

  private static final long serialVersionUID = 1L;

}
