/*
 * Stand-in for the host framework's context helper that creates plug-ins within a context.
 */
package org.jamesii.core.factories;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;

public final class Context {

  private Context() {
  }

  /**
   * Creates an instance by the factory whose class name is the block's value, with the block as
   * parameters, and gives it the context; null if there is no such factory.
   */
  public static Object createInstance(String pluginType, ParameterBlock block, IContext context) {
    Factory<?> factory = SimSystem.getRegistry().getFactory((String) block.getValue());
    if (factory == null) {
      return null;
    }
    Object instance = factory.create(block);
    if (instance instanceof IContext) {
      ((IContext) instance).setContext(context);
    }
    return instance;
  }
}
