package simulator.adaptive.reward;

import java.util.List;

import simulator.adaptive.State;

/**
 * Interface to compute the reward for the intervention of the last step(s).
 * 
 * 
 */
public interface IReward {
	/**
	 * Returns the reward for the states.
	 * 
	 * @param states
	 *            The last performed states of the simulation.
	 * @return The reward.
	 */
	public Double getReward(List<State> states);
}
