/*
 * Stand-in for the host framework's computation task of one run, starting at time 0.
 */
package org.jamesii.core.experiments.tasks;

import org.jamesii.core.processor.ProcessorInformation;

public class ComputationTask implements IComputationTask {

  @Override
  public double getStartTime() {
    return 0;
  }

  /** The stand-in keeps no record of the processor: nothing reads it. */
  @Override
  public void setProcessorInfo(ProcessorInformation processorInfo) {
  }
}
