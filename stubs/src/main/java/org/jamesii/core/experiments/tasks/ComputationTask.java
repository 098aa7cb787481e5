/*
 * Stand-in for the host framework's computation task of one run, starting at time 0.
 */
package org.jamesii.core.experiments.tasks;

import org.jamesii.core.processor.ProcessorInformation;

public class ComputationTask implements IComputationTask {

  private ProcessorInformation processorInfo;

  @Override
  public double getStartTime() {
    return 0;
  }

  @Override
  public void setProcessorInfo(ProcessorInformation processorInfo) {
    this.processorInfo = processorInfo;
  }

  public ProcessorInformation getProcessorInfo() {
    return processorInfo;
  }
}
