package simulator.adaptive;

import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.processor.ProcessorInformation;

/**
 * The computation task that the simulators swapped by a processor handler run on. Its start time
 * is the time the next simulator starts from.
 * 
 */
public class DummySimRun implements IComputationTask {

  private double startTime;

  public void setStartTime(double startTime) {
    this.startTime = startTime;
  }

  @Override
  public double getStartTime() {
    return startTime;
  }

  @Override
  public void setProcessorInfo(ProcessorInformation processorInfo) {
    // The swapped processors are held by the processor handler.
  }
}
