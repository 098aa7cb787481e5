/*
 * Stand-in for the host framework's processor that is run step by step on a model within a
 * computation task. Only the members that the project calls.
 */
package org.jamesii.core.processor;

import java.io.Serializable;

import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.model.IModel;

public abstract class RunnableProcessor<T> implements IProcessor, Serializable {

  private static final long serialVersionUID = 1L;

  private final transient IModel model;

  private transient IComputationTask computationTask;

  public RunnableProcessor(IModel model) {
    this.model = model;
  }

  public IModel getModel() {
    return model;
  }

  public IComputationTask getComputationTask() {
    return computationTask;
  }

  public void setComputationTask(IComputationTask computationTask) {
    this.computationTask = computationTask;
  }

  /** The context of this processor is its computation task. */
  public IContext getContext() {
    return computationTask;
  }

  public abstract T getTime();

  protected abstract void nextStep();

  public void executeNextStep() {
    nextStep();
  }

  /** The state that a processor taking over from this one may continue from; none here. */
  public Serializable getState() {
    return null;
  }

  /** Marks a change of the processor; the stand-in has no processor observers to tell. */
  protected void changed() {
  }

  public void cleanUp() {
  }
}
