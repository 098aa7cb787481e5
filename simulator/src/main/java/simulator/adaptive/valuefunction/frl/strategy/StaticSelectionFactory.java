/*
 * Builds a StaticSelection from the list stored under the "sequence" key of a parameter block. A
 * missing list is reported through SimSystem and then thrown as a RuntimeException, so no strategy
 * is created without one.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.util.List;
import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.valuefunction.frl.strategy.plugintype.SelectionStrategyFactory;

public class StaticSelectionFactory extends SelectionStrategyFactory {

  private static final long serialVersionUID = -8972905750261783860L;
  public static final String SEQUENCE  = "sequence";
  
  @Override
  public ISelectionStrategy create(ParameterBlock parameters) {
    // Unchecked cast: element types are not verified here, so a wrong element type fails only when
    // the strategy returns it.
    @SuppressWarnings("unchecked")
    List<Integer> sequence = (List<Integer>)parameters.getSubBlockValue(SEQUENCE); 
    if (sequence == null) {
      String errorMessage = "The static selection strategy could not be created because the list of decisions is missing!";
      SimSystem.report(Level.INFO, errorMessage);
      throw new RuntimeException(errorMessage);
    }
    return new StaticSelection(sequence);
  }

}
