/*
 * Stand-in for the host framework's parallel task runner: BaseExperiment runs the repeated runs
 * on as many threads as its parameter "Number of used cores" says.
 */
package org.jamesii.core.experiments.taskrunner.parallel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jamesii.core.factories.Factory;
import org.jamesii.core.parameters.ParameterBlock;

public class ParallelComputationTaskRunnerFactory extends Factory<ExecutorService> {

  private static final long serialVersionUID = 1L;

  public static final String NUM_CORES = "Number of used cores";

  @Override
  public ExecutorService create(ParameterBlock parameters) {
    Integer cores = parameters == null ? null : parameters.getSubBlockValue(NUM_CORES);
    return Executors.newFixedThreadPool(cores == null ? 1 : Math.max(1, cores));
  }
}
