package experiments.example;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.standin.FastSimulatorFactory;
import org.jamesii.standin.SlowSimulatorFactory;

import experiments.ConfigComparisonExperiment;
import experiments.instrumenter.EventTimeInstrumenterFactory;

/**
 * Compares the stand-in simulators and the adaptive processor (with its default configuration)
 * on the stand-in model, configured by the command line options of
 * {@link ConfigComparisonExperiment}.
 * 
 */
public class ComparisonExample extends ConfigComparisonExperiment {

  @Override
  protected List<ParameterBlock> getConfigurations() {
    List<ParameterBlock> configurations = new ArrayList<>();
    configurations.add(new ParameterBlock(FastSimulatorFactory.class.getName()));
    configurations.add(new ParameterBlock(SlowSimulatorFactory.class.getName()));
    configurations.add(new ParameterBlock(StandInAdaptiveProcessorFactory.class.getName()));
    return configurations;
  }

  @Override
  protected EventTimeInstrumenterFactory<?> getEventTimeInstrumenterFactory() {
    return new EventTimeInstrumenterFactory<>();
  }

  public static void main(String[] args) throws Exception {
    ComparisonExample experiment = new ComparisonExample();
    experiment.setOptions(args);
    experiment.execute();
  }
}
