/*
 * Builds an EpsilonGreedyDecreasing from a parameter block, reading the integer under the
 * "epsilon" key and using 5 when it is absent.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.valuefunction.frl.strategy.plugintype.SelectionStrategyFactory;

public class EpsilonGreedyDecreasingFactory extends SelectionStrategyFactory {

  private static final long serialVersionUID = -5798596907496299927L;
  public static final String EPSILON  = "epsilon";
  
  @Override
  public ISelectionStrategy create(ParameterBlock parameters) {
    // The stored value must be an Integer; a Double here makes the cast throw ClassCastException.
    Integer epsilon = (Integer)parameters.getSubBlockValue(EPSILON); 
    if (epsilon == null) {
      SimSystem.report(Level.INFO, "No epsilon found for the epsilon greedy strategy. Thus set epsilon = 0.1");
      epsilon = 5;
    }
    return new EpsilonGreedyDecreasing(epsilon);
  }

}
