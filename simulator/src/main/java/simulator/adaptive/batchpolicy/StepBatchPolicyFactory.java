package simulator.adaptive.batchpolicy;

import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.batchpolicy.plugintype.BatchPolicyFactory;

/**
 * The factory for the {@link StepBatchPolicy}.
 * 
 * @see AdaptiveClusterScheduler
 * @see StepBatchPolicy
 * 
 */
public class StepBatchPolicyFactory extends BatchPolicyFactory {

  private static final long serialVersionUID = 625859930306585626L;

  /**
   * Parameter name: the number of steps in each batch
   */
  public static final String NUM_OF_STEPS = "numOfSteps";

  public static final int DEFAULT_STEPS = 10;

  @Override
  public IBatchPolicy create(ParameterBlock parameters) {
    // The value must be an Integer, otherwise this cast throws a ClassCastException.
    Integer num = (Integer) parameters.getSubBlockValue(NUM_OF_STEPS);
    // Without the parameter, batches hold DEFAULT_STEPS steps.
    if (num == null) {
      num = DEFAULT_STEPS;
    }
    return new StepBatchPolicy(num);
  }

}
