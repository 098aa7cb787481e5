package experiments.example;

import java.util.List;

import org.jamesii.standin.IStandInModel;

import simulator.adaptive.AbstractAdaptiveSimulationProcessorFactory;
import simulator.adaptive.Actions;

/**
 * The adaptive processor for the stand-in model: it chooses between the stand-in simulators.
 * 
 */
public class StandInAdaptiveProcessorFactory extends AbstractAdaptiveSimulationProcessorFactory {

  private static final long serialVersionUID = 1L;

  @Override
  protected List<String> addProcessorsToBlacklist(List<String> blacklist) {
    // The adaptive processor must not choose itself.
    blacklist.add(getClass().getName());
    return blacklist;
  }

  @Override
  protected Actions addFormalismSpecificData(Actions actions) {
    return actions;
  }

  @Override
  public List<Class<?>> getSupportedInterfaces() {
    return List.of(IStandInModel.class);
  }
}
