/*
 * Builds an EpsilonGreedySelection from a parameter block, reading the Double under the "epsilon"
 * key and using 0.1 when it is absent.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.valuefunction.frl.strategy.plugintype.SelectionStrategyFactory;

public class EpsilonGreedySelectionFactory extends SelectionStrategyFactory {

  private static final long serialVersionUID = 6164153946111122547L;
  public static final String EPSILON  = "epsilon";
  
  @Override
  public ISelectionStrategy create(ParameterBlock parameters) {
    // The stored value must be a Double; an Integer here makes the cast throw ClassCastException.
    Double epsilon = (Double)parameters.getSubBlockValue(EPSILON); 
    if (epsilon == null) {
      SimSystem.report(Level.INFO, "No epsilon found for the epsilon greedy strategy. Thus set epsilon = 0.1");
      epsilon = 0.1;
    }
    return new EpsilonGreedySelection(epsilon);
  }

}
