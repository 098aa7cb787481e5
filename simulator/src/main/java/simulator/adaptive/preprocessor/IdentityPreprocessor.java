package simulator.adaptive.preprocessor;

import java.util.List;

import simulator.adaptive.State;
import simulator.adaptive.preprocessor.aggregation.IAggregator;

/**
 * This class belongs to the application layer. It is able to aggregate all
 * states into one new state. This is implemented by the {@link IAggregator}
 * held in the super class, {@link AbstractPreprocessor}, and only delegated
 * by calling the appropriate method.
 * 
 * @see IAdaptiveCurator
 * @see AbstractPreprocessor
 * @see IAggregator
 * 
 */
public class IdentityPreprocessor extends AbstractPreprocessor {

  public IdentityPreprocessor(IAggregator aggregator) {
    super(aggregator);
  }

  @Override
  public State preprocess(List<State> tau) {
    // Hands the whole list to the aggregator, so side effects on tau, such as AverageAggregator
    // clearing it, reach the caller.
    return this.getAggregator().getAggregatedState(tau);
  }
}
