/*
 * Returns a new RandomSelection on each call without reading the parameter block, so each strategy
 * has its own generator.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.valuefunction.frl.strategy.plugintype.SelectionStrategyFactory;

public class RandomSelectionFactory extends SelectionStrategyFactory {

  private static final long serialVersionUID = -5845912598308314077L;

  @Override
  public ISelectionStrategy create(ParameterBlock parameters) {
    return new RandomSelection();
  }
  
}
