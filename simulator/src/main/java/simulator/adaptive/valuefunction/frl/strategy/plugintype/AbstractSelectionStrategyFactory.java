/*
 * Abstract factory typed to SelectionStrategyFactory, giving the selection strategy plug-in type
 * its place among JAMES II factories.
 */
package simulator.adaptive.valuefunction.frl.strategy.plugintype;

import org.jamesii.core.factories.AbstractFactory;

public abstract class AbstractSelectionStrategyFactory extends AbstractFactory<SelectionStrategyFactory> {

  private static final long serialVersionUID = 3983742788066204096L;

}
