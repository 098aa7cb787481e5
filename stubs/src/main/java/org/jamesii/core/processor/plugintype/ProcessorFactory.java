/*
 * Stand-in for the host framework's factory of processors for a model.
 */
package org.jamesii.core.processor.plugintype;

import java.util.List;

import org.jamesii.core.distributed.partition.Partition;
import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.factories.Factory;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.IProcessor;

public abstract class ProcessorFactory extends Factory<IProcessor> {

  private static final long serialVersionUID = 1L;

  public abstract IProcessor create(IModel model, IComputationTask computationTask,
      Partition partition, ParameterBlock parameters);

  /** The model interfaces whose models this factory's processors can run. */
  public abstract List<Class<?>> getSupportedInterfaces();

  /** A processor needs a model and a computation task. */
  @Override
  public IProcessor create(ParameterBlock parameters) {
    throw new UnsupportedOperationException("A processor is created for a model and a task.");
  }
}
