package simulator.adaptive.reward.plugintype;

import org.jamesii.core.factories.Factory;
import org.jamesii.core.factories.IParameterFilterFactory;

import simulator.adaptive.reward.IReward;

/**
 * Factory for the reward plug-in type {@link simulator.adaptive.reward.IReward}. As a parameter
 * filter it tells which processors its rewards can rate (0: none).
 * 
 */
public abstract class RewardFactory extends Factory<IReward> implements IParameterFilterFactory {

  private static final long serialVersionUID = 1L;

}
