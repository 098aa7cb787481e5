/*
 * Stand-in for the host framework's plug-in registry. It knows the stand-in simulators and every
 * factory asked for by name, one shared instance per factory class.
 */
package org.jamesii.core.registry;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jamesii.core.factories.Factory;
import org.jamesii.standin.FastSimulatorFactory;
import org.jamesii.standin.SlowSimulatorFactory;

public class Registry {

  private final Map<String, Factory<?>> factories = new ConcurrentHashMap<>();

  public Registry() {
    getFactory(FastSimulatorFactory.class.getName());
    getFactory(SlowSimulatorFactory.class.getName());
  }

  /**
   * Returns the shared instance of the factory class of that name; null if the name is no
   * concrete factory class.
   */
  @SuppressWarnings("unchecked")
  public <F extends Factory<?>> F getFactory(String className) {
    if (className == null) {
      return null;
    }
    return (F) factories.computeIfAbsent(className, name -> {
      try {
        Class<?> c = Class.forName(name);
        if (!Factory.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) {
          return null;
        }
        return (Factory<?>) c.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | LinkageError e) {
        return null;
      }
    });
  }

  /** The known factories of the given type. */
  public <F extends Factory<?>> List<F> getFactories(Class<F> type) {
    List<F> result = new ArrayList<>();
    for (Factory<?> factory : factories.values()) {
      if (type.isInstance(factory)) {
        result.add(type.cast(factory));
      }
    }
    return result;
  }
}
