package simulator.adaptive.batchpolicy;

import java.util.List;

import simulator.adaptive.State;

/**
 * This interface defines a policy that checks if a new batch of states should
 * be started based on data from the current batch (i.e., based on the observed
 * {@link State}s)
 * 
 * @see ScoreBasedBatchPolicy
 * @see StepBatchPolicy
 * 
 */
public interface IBatchPolicy {

  /**
   * Just checks if a new batch should be started based on the given
   * {@link List} and a policy.
   * 
   * @param tau
   *          the input list of {@link State}s
   * 
   * @return true, if a new batch should be started
   */
  public boolean nextBatch(List<State> tau);

}
