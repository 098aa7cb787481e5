/*
 * Stand-in factory of simulators for the stand-in model. The random generator is seeded from the
 * sub block RANDOM ("seed"), which the adaptive processor sets; without one it comes from
 * SimSystem.
 */
package org.jamesii.standin;

import java.util.List;

import org.jamesii.SimSystem;
import org.jamesii.core.distributed.partition.Partition;
import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.core.math.random.generators.mersennetwister.MersenneTwisterGeneratorFactory;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.IProcessor;
import org.jamesii.core.processor.plugintype.ProcessorFactory;

public abstract class StandInSimulatorFactory extends ProcessorFactory {

  private static final long serialVersionUID = 1L;

  /** Name of the sub block whose value is the random generator factory's class name. */
  public static final String RANDOM = "randomGenerator";

  /** Random numbers drawn per step and per unit of model size. */
  protected abstract int getWorkPerSize();

  @Override
  public IProcessor create(IModel model, IComputationTask computationTask, Partition partition,
      ParameterBlock parameters) {
    Long seed = parameters == null || parameters.getSubBlock(RANDOM) == null ? null
        : parameters.getSubBlock(RANDOM).getSubBlockValue("seed");
    IRandom random = seed == null ? SimSystem.getRNGGenerator().getNextRNG()
        : new MersenneTwisterGeneratorFactory().create(seed);
    StandInModel standIn = (StandInModel) model;
    return new StandInSimulator(standIn, computationTask, random,
        standIn.getSize() * getWorkPerSize());
  }

  @Override
  public List<Class<?>> getSupportedInterfaces() {
    return List.of(IStandInModel.class);
  }
}
