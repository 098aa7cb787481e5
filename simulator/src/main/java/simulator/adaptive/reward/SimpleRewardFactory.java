package simulator.adaptive.reward;

import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.reward.plugintype.RewardFactory;

/**
 * The factory for the {@link SimpleReward}; it rates every processor.
 * 
 */
public class SimpleRewardFactory extends RewardFactory {

  private static final long serialVersionUID = 1L;

  @Override
  public IReward create(ParameterBlock parameters) {
    return new SimpleReward();
  }

  @Override
  public int supportsParameters(ParameterBlock parameters) {
    return 1;
  }

}
