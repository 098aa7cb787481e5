package experiments.example;

import org.jamesii.core.parameters.ParameterBlock;

import experiments.AdaptiveExperiment;
import experiments.instrumenter.EventTimeInstrumenterFactory;

/**
 * Runs the adaptive processor on the stand-in model with the default experiment configuration,
 * configured by the command line options of {@link AdaptiveExperiment}.
 * 
 */
public class AdaptiveExample extends AdaptiveExperiment {

  @Override
  protected ParameterBlock getProcessorFactoryParameterBlock() {
    return new ParameterBlock(StandInAdaptiveProcessorFactory.class.getName());
  }

  @Override
  protected EventTimeInstrumenterFactory<?> getEventTimeInstrumenterFactory() {
    return new EventTimeInstrumenterFactory<>();
  }

  public static void main(String[] args) throws Exception {
    AdaptiveExample experiment = new AdaptiveExample();
    experiment.setOptions(args);
    experiment.executeExperiment();
  }
}
