/*
 * Stand-in simulator for the stand-in model: each step draws `work` random numbers (the work of
 * the step), advances the simulation time by an exponentially distributed step and tells the
 * model's observers.
 */
package org.jamesii.standin;

import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.core.processor.RunnableProcessor;

public class StandInSimulator extends RunnableProcessor<Double> {

  private static final long serialVersionUID = 1L;

  private final transient StandInModel model;

  private final transient IRandom random;

  private final int work;

  private double time;

  private double drawn;

  public StandInSimulator(StandInModel model, IComputationTask task, IRandom random, int work) {
    super(model);
    this.model = model;
    this.random = random;
    this.work = work;
    setComputationTask(task);
    time = task.getStartTime();
  }

  @Override
  public Double getTime() {
    return time;
  }

  @Override
  protected void nextStep() {
    for (int i = 0; i < work; i++) {
      drawn += random.nextDouble();
    }
    time += -Math.log(1 - random.nextDouble()) * model.getMeanStepTime();
    model.changed();
  }
}
