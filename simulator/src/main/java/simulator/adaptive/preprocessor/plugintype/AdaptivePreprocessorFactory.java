/*
 * Base factory for preprocessors that turns an aggregator parameter block into an IAggregator for
 * subclasses to hand to their preprocessors. The block's own value names a registered aggregator
 * factory, which then receives that same block as its parameters. When the name is absent or no
 * factory is registered under it, a warning is reported and a NoAggregator is used instead.
 */
package simulator.adaptive.preprocessor.plugintype;

import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.factories.Factory;
import org.jamesii.core.factories.IParameterFilterFactory;
import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.preprocessor.IPreprocessor;
import simulator.adaptive.preprocessor.aggregation.IAggregator;
import simulator.adaptive.preprocessor.aggregation.NoAggregator;
import simulator.adaptive.preprocessor.aggregation.plugintype.AggregatorFactory;

/**
 * This class belongs to the application layer. It provides a simple method to
 * create an {@link IAggregator} as this is required by an {@link IPreprocessor}
 * .
 * 
 * 
 * @see IPreprocessor
 * 
 */
public abstract class AdaptivePreprocessorFactory extends Factory<IPreprocessor>
    implements IParameterFilterFactory {

  private static final long serialVersionUID = 4428232617581067016L;

  /**
   * Key of the sub-block whose value holds the aggregator factory name.
   */
  public static final String AGGREGATOR = "aggregator";

  protected IAggregator getAggregator(ParameterBlock params) {
    String factoryName = null;
    if (params != null) {
      factoryName = (String) params.getValue();
    }

    if (factoryName != null) {
      AggregatorFactory factory = (AggregatorFactory) SimSystem.getRegistry()
          .getFactory(factoryName);
      // An unregistered name does not fail creation; like a missing name, it falls back to
      // NoAggregator.
      if (factory == null) {
        String msg = "Could not find the aggregator factory: " + factoryName
            + ", thus created a NoAggregator!";
        SimSystem.report(Level.WARNING, msg);
        return new NoAggregator();
      }
      return factory.create(params);
    } else {
      String msg = "No aggregator factory given! "
          + "Thus created a NoAggregator!";
      SimSystem.report(Level.WARNING, msg);
      return new NoAggregator();
    }
  }

}
