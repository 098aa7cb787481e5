package simulator.adaptive.preprocessor;

import simulator.adaptive.preprocessor.aggregation.IAggregator;

/**
 * This class belongs to the adaptive layer. It implements the basic operations
 * for a preprocessor of an action policy and just creates the interface.
 * 
 * @see IAdaptiveCurator
 * @see IPreprocessor
 * 
 */
public abstract class AbstractPreprocessor implements IPreprocessor {

  private IAggregator aggregator;

  /**
   * The aggregator may be null, as OneStatePreprocessor passes; subclasses that delegate to it
   * need a non-null one.
   */
  public AbstractPreprocessor(IAggregator aggregator) {
    this.aggregator = aggregator;
  }

  public IAggregator getAggregator() {
    return this.aggregator;
  }
}
