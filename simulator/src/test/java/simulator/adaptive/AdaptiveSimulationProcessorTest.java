package simulator.adaptive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

import org.jamesii.SimSystem;
import org.jamesii.core.distributed.partition.Partition;
import org.jamesii.core.experiments.tasks.ComputationTask;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.RunnableProcessor;
import org.jamesii.core.processor.plugintype.ProcessorFactory;
import org.jamesii.core.util.misc.Pair;
import org.jamesii.standin.FastSimulatorFactory;
import org.jamesii.standin.SlowSimulatorFactory;
import org.jamesii.standin.StandInModel;
import org.junit.jupiter.api.Test;

import experiments.example.StandInAdaptiveProcessorFactory;
import simulator.adaptive.processorhandler.ObserverProcessorHandler;
import simulator.adaptive.processorhandler.ObserverProcessorHandlerFactory;
import simulator.adaptive.valuefunction.frl.QLearning;

class AdaptiveSimulationProcessorTest {

  /**
   * JUnit makes a new test instance for each test method, so each test gets its own model.
   */
  private final StandInModel model = new StandInModel(1.0, 1);

  private AdaptiveSimulationProcessor create(ParameterBlock params) {
    ComputationTask task = new ComputationTask();
    // Each call uses a new ComputationTask and a Partition of the shared model.
    return (AdaptiveSimulationProcessor) new StandInAdaptiveProcessorFactory().create(model, task,
        new Partition(model), params);
  }

  @Test
  void runsWithAllFallbacks() {
    // An empty block, so every setting falls back to its default.
    AdaptiveSimulationProcessor processor = create(new ParameterBlock());
    double time = processor.getTime();
    for (int i = 0; i < 5000; i++) {
      processor.executeNextStep();
      // Simulation time must not decrease from one step to the next.
      assertTrue(processor.getTime() >= time);
      time = processor.getTime();
    }
    processor.cleanUp();
    // cleanUp does not reset the step count: all 5000 steps are still counted.
    assertEquals(5000, processor.getSteps());
    assertTrue(time > 0);
  }

  @Test
  void leavesOutItselfAndBlacklistedProcessors() {
    SimSystem.getRegistry().getFactory(StandInAdaptiveProcessorFactory.class.getName());
    Actions actions = new Actions();
    // The Actions object is filled during creation and read afterwards; the adaptive factory is
    // blacklisted, so the fast and slow simulators remain.
    create(new ParameterBlock().addSubBl("actions", actions));
    assertEquals(2, actions.size());

    Actions fewer = new Actions();
    create(new ParameterBlock().addSubBl("actions", fewer).addSubBl("blacklist",
        List.of(SlowSimulatorFactory.class.getName(), 7)));
    assertEquals(1, fewer.size());
    // Each action's configuration names its factory under ProcessorFactory's class name.
    assertEquals(FastSimulatorFactory.class.getName(), fewer.getActions(0).getFirstValue()
        .getSubBlockValue(ProcessorFactory.class.getName()));
  }

  @Test
  void refusesValueFunctionOfOtherSize() {
    QLearning valueFunction = new QLearning(0.5, null);
    valueFunction.init(3);
    assertThrows(InvalidParameterException.class,
        () -> create(new ParameterBlock().addSubBl("valueFunction", valueFunction)));
  }

  @Test
  void handlerContinuesFromLastTimeAndKeepsOnlyOwnSources() {
    ComputationTask task = new ComputationTask();
    Actions actions = new Actions();
    // The handler's context is the task passed under IContext's canonical name.
    ObserverProcessorHandler handler = (ObserverProcessorHandler) new ObserverProcessorHandlerFactory()
        .create(new ParameterBlock().addSubBl("actions", actions)
            .addSubBl(IContext.class.getCanonicalName(), task));
    assertSame(task, handler.getContext());

    handler.updateProcessor(model, config(FastSimulatorFactory.class));
    RunnableProcessor<Double> first = handler.getProcessor();
    // Ten steps move the first processor's time past its start before the swap.
    for (int i = 0; i < 10; i++) {
      first.executeNextStep();
    }
    handler.updateProcessor(model, config(SlowSimulatorFactory.class));
    assertNotSame(first, handler.getProcessor());
    // The new processor starts at the old one's time and keeps its computation task.
    assertEquals(first.getTime(), handler.getProcessor().getTime());
    assertSame(first.getComputationTask(), handler.getProcessor().getComputationTask());

    String name = AdaptiveSimulationProcessor.class.getCanonicalName();
    IAdaptiveSource own = source(task);
    // Three announcements: the right name and own task is kept, the right name with another task
    // is dropped, and another name with own task is dropped.
    handler.update(null, new Pair<>(name, own));
    handler.update(null, new Pair<>(name, source(new ComputationTask())));
    handler.update(null, new Pair<>("other", own));
    assertEquals(List.of(own), handler.getSources());
  }

  private static ParameterBlock config(Class<?> factory) {
    // Names the factory under ProcessorFactory's class name, as updateProcessor expects.
    return new ParameterBlock().addSubBl(ProcessorFactory.class.getName(), factory.getName());
  }

  private static IAdaptiveSource source(IContext context) {
    // A source with empty data; only its context decides whether the handler keeps it.
    return new IAdaptiveSource() {
      @Override
      public Map<String, Object> getAdaptiveData() {
        return Map.of();
      }

      @Override
      public IContext getContext() {
        return context;
      }
    };
  }
}
