package simulator.adaptive.valuefunction.plugintype;

import org.jamesii.core.factories.Factory;

import simulator.adaptive.valuefunction.IValueFunction;

/**
 * Factory for plug-in type 
 * {@link simulator.adaptive.valuefunction.plugintype.ValueFunctionFactory}.
 * 
 * Used for describing a point in the plugin typ tree.
 */
public abstract class ValueFunctionFactory extends Factory<IValueFunction>{

  private static final long serialVersionUID = -4995881815517747395L;

  /**
   * Besides create, subclasses must supply a value function read from the named file.
   */
  public abstract IValueFunction load(String fileName);
  
}
