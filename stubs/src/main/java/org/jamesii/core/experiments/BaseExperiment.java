/*
 * Stand-in for the host framework's experiment: repeats runs of a model (the stand-in model read
 * from the model location) on the processor that the processor parameters name, each run
 * instrumented, until its stop criteria, and tells the listeners when a run has finished.
 */
package org.jamesii.core.experiments;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.jamesii.SimSystem;
import org.jamesii.core.distributed.partition.Partition;
import org.jamesii.core.experiments.instrumentation.model.IModelInstrumenter;
import org.jamesii.core.experiments.instrumentation.model.plugintype.ModelInstrumenterFactory;
import org.jamesii.core.experiments.taskrunner.parallel.ParallelComputationTaskRunnerFactory;
import org.jamesii.core.experiments.tasks.ComputationTask;
import org.jamesii.core.experiments.tasks.stoppolicy.IStopPolicy;
import org.jamesii.core.experiments.util.TaskRuntimeInformationListener;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.parameters.ParameterizedFactory;
import org.jamesii.core.processor.RunnableProcessor;
import org.jamesii.core.processor.plugintype.ProcessorFactory;
import org.jamesii.standin.StandInModel;

public class BaseExperiment {

  private URI modelLocation;

  private ParameterBlock processorFactoryParameters;

  private int repeatRuns = 1;

  private ParameterizedFactory<ModelInstrumenterFactory> modelInstrumenterFactory;

  private ParameterizedFactory<ParallelComputationTaskRunnerFactory> taskRunnerFactory;

  private double defaultSimStopTime = Double.POSITIVE_INFINITY;

  private IStopPolicy stopPolicy = (steps, time) -> false;

  private final ExecutionController executionController = new ExecutionController();

  public void setModelLocation(URI modelLocation) {
    this.modelLocation = modelLocation;
  }

  public void setProcessorFactoryParameters(ParameterBlock processorFactoryParameters) {
    this.processorFactoryParameters = processorFactoryParameters;
  }

  public void setRepeatRuns(int repeatRuns) {
    this.repeatRuns = repeatRuns;
  }

  public void setModelInstrumenterFactory(
      ParameterizedFactory<ModelInstrumenterFactory> modelInstrumenterFactory) {
    this.modelInstrumenterFactory = modelInstrumenterFactory;
  }

  public void setTaskRunnerFactory(
      ParameterizedFactory<ParallelComputationTaskRunnerFactory> taskRunnerFactory) {
    this.taskRunnerFactory = taskRunnerFactory;
  }

  public void setDefaultSimStopTime(double defaultSimStopTime) {
    this.defaultSimStopTime = defaultSimStopTime;
  }

  /** A run stops at the default stop time or when this policy says so. */
  public void setStopPolicy(IStopPolicy stopPolicy) {
    this.stopPolicy = stopPolicy;
  }

  public ExecutionController getExecutionController() {
    return executionController;
  }

  /** Executes the runs and returns when all have finished; a failed run stops the experiment. */
  public void execute() {
    ExecutorService runner = taskRunnerFactory == null
        ? new ParallelComputationTaskRunnerFactory().create(null)
        : taskRunnerFactory.getFactory().create(taskRunnerFactory.getParameters());
    try {
      List<Future<?>> runs = new ArrayList<>();
      for (int i = 0; i < repeatRuns; i++) {
        runs.add(runner.submit(this::run));
      }
      for (Future<?> run : runs) {
        run.get();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException("The experiment was interrupted.", e);
    } catch (ExecutionException e) {
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
          : new IllegalStateException(e.getCause());
    } finally {
      runner.shutdown();
    }
  }

  private void run() {
    IModel model;
    try {
      model = StandInModel.read(modelLocation);
    } catch (IOException e) {
      throw new IllegalArgumentException("Could not read the model " + modelLocation + ": " + e,
          e);
    }
    ComputationTask task = new ComputationTask();
    IModelInstrumenter instrumenter = null;
    if (modelInstrumenterFactory != null) {
      instrumenter = modelInstrumenterFactory.getFactory()
          .create(modelInstrumenterFactory.getParameters());
      instrumenter.instrumentModel(model, task);
    }
    ProcessorFactory factory =
        SimSystem.getRegistry().getFactory((String) processorFactoryParameters.getValue());
    if (factory == null) {
      throw new IllegalArgumentException(
          "No processor factory " + processorFactoryParameters.getValue());
    }
    RunnableProcessor<?> processor = (RunnableProcessor<?>) factory.create(model, task,
        new Partition(model), processorFactoryParameters);
    long steps = 0;
    double time = ((Number) processor.getTime()).doubleValue();
    while (time < defaultSimStopTime && !stopPolicy.hasReachedEnd(steps, time)) {
      processor.executeNextStep();
      steps++;
      time = ((Number) processor.getTime()).doubleValue();
    }
    processor.cleanUp();
    for (TaskRuntimeInformationListener listener : executionController.getListeners()) {
      listener.runFinished(instrumenter == null ? List.of() : instrumenter.getInstantiatedObservers());
    }
  }
}
