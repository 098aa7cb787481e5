/*
 * Stand-in factory of simulators for the stand-in model. The random generator is seeded from the
 * sub block RANDOM ("seed"), which the adaptive processor sets; without one it comes from
 * SimSystem. Within an adaptive run (a context in the parameters) it tells its observers of an
 * adaptive source for each simulator, as the framework's simulators do.
 */
package org.jamesii.standin;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.jamesii.SimSystem;
import org.jamesii.core.distributed.partition.Partition;
import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.core.math.random.generators.mersennetwister.MersenneTwisterGeneratorFactory;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.IProcessor;
import org.jamesii.core.processor.plugintype.ProcessorFactory;
import org.jamesii.core.util.misc.Pair;

public abstract class StandInSimulatorFactory extends ProcessorFactory {

  private static final long serialVersionUID = 1L;

  /** Name of the sub block whose value is the random generator factory's class name. */
  public static final String RANDOM = "randomGenerator";

  /** The adaptive processor, named in the hint that announces a source to it. */
  private static final String ADAPTIVE_PROCESSOR =
      "simulator.adaptive.AdaptiveSimulationProcessor";

  /** The interface of the sources whose data make up the adaptive processor's states. */
  private static final String ADAPTIVE_SOURCE = "simulator.adaptive.IAdaptiveSource";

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
    IContext context = parameters == null ? null
        : parameters.getSubBlockValue(IContext.class.getCanonicalName());
    if (getMediator() != null && context != null) {
      getMediator().notifyObservers(this, new Pair<>(ADAPTIVE_PROCESSOR,
          adaptiveSource(context, Map.of("size", standIn.getSize(), "meanStepTime",
              standIn.getMeanStepTime()))));
    }
    return new StandInSimulator(standIn, computationTask, random,
        standIn.getSize() * getWorkPerSize());
  }

  /**
   * An adaptive source ({@link #ADAPTIVE_SOURCE}) with the data and the context, made at run
   * time, since stubs/ is built before the module that holds the interface.
   */
  private static Object adaptiveSource(IContext context, Map<String, Object> data) {
    try {
      return Proxy.newProxyInstance(StandInSimulatorFactory.class.getClassLoader(),
          new Class<?>[] {Class.forName(ADAPTIVE_SOURCE)},
          (proxy, method, args) -> switch (method.getName()) {
            case "getAdaptiveData" -> data;
            case "getContext" -> context;
            case "equals" -> proxy == args[0];
            case "hashCode" -> System.identityHashCode(proxy);
            default -> "adaptive source " + data;
          });
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public List<Class<?>> getSupportedInterfaces() {
    return List.of(IStandInModel.class);
  }
}
