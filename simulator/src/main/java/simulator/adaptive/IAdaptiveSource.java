package simulator.adaptive;

import java.util.Map;

import org.jamesii.core.factories.IContext;

/**
 * A source of data about the running simulation, announced to the processor handler; its data
 * make up the states of the adaptive processor.
 * 
 */
public interface IAdaptiveSource {

  /**
   * @return the current data of this source by name
   */
  Map<String, Object> getAdaptiveData();

  /**
   * @return the context (computation task) this source belongs to
   */
  IContext getContext();
}
