package simulator.adaptive.valuefunction.frl.strategy.plugintype;

import org.jamesii.core.factories.Factory;

import simulator.adaptive.valuefunction.frl.strategy.ISelectionStrategy;

/**
 * Factory for the selection strategy plug-in type 
 * {@link simulator.adaptive.valuefunction.frl.strategy.ISelectionStrategy}.
 * 
 * Used for describing a point in the plugin typ tree.
 */
public abstract class SelectionStrategyFactory extends Factory<ISelectionStrategy> {

  /**
   * Changing this ID makes previously serialized instances of this class unreadable.
   */
  private static final long serialVersionUID = 6819093894275383943L;

}
