/*
 * Stand-in for the host framework's computation task: one run of a model on a processor.
 */
package org.jamesii.core.experiments.tasks;

import org.jamesii.core.factories.IContext;
import org.jamesii.core.processor.ProcessorInformation;

public interface IComputationTask extends IContext {

  /** The simulation time the run starts from. */
  double getStartTime();

  void setProcessorInfo(ProcessorInformation processorInfo);
}
