package simulator.adaptive.batchpolicy;

import java.util.List;

import simulator.adaptive.State;

/**
 * This class belongs to the adaptive layer. It is a very simple batch policy
 * that just means to create a new batch after a fixed number of steps.
 * 
 * @see AdaptiveClusterScheduler
 * @see IBatchPolicy
 * 
 */
public class StepBatchPolicy implements IBatchPolicy {

  /**
   * The fixed number of steps a new batch should be called
   */
  private int numOfSteps;


  public StepBatchPolicy(int numOfSteps) {
    super();
    this.numOfSteps = numOfSteps;
  }

  @Override
  public boolean nextBatch(List<State> tau) {
    // A new batch starts once the list holds numOfSteps states, e.g. 10 states for 10 steps.
    return tau.size() >= this.numOfSteps;
  }

}
