package simulator.adaptive.valuefunction;

import java.util.List;

import org.jamesii.core.factories.IContext;

import simulator.adaptive.State;

/**
 * Interface to store rewards for actions and select the next on for a state.
 * 
 */
public interface IValueFunction {
	/**
	 * Initializes the value function with the number of actions which are
	 * available in the simulator model of the experiment.
	 * 
	 * @param numOfActions
	 *            The number of possible actions.
	 */
	public void init(int numOfActions);

	/**
	 * @return True if the {@link #init(int)} method was called.
	 */
	public boolean initialized();

	/**
	 * Returns the number of actions given to init(int). The implementations return zero until init
	 * is called, and initialized() reports zero as not initialized.
	 */
	public int getNumOfOptions();

	/**
	 * Add a new received reward for a performed action at a state.
	 * 
	 * @param state
	 *            The state of the simulator where the reward was received.
	 * @param action
	 *            The performed action.
	 * @param reward
	 *            The reward for the action at the state.
	 * @param context
	 *            The context of the action (using the contextual approach).
	 */
	public void addEntry(State state, int action, Double reward,
			IContext context);

	/**
	 * Returns the counter, i.e. how many times I used a particular action.
	 * 
	 * @param state
	 *            The state to investigate.
	 * @return The used number per action.
	 */
	public List<Integer> getCounter(State state);

	/**
	 * Will be called if the simulation has finished.
	 * 
	 * @param context
	 *            The context of the finished simulation.
	 */
	public void finish(IContext context);

	/**
	 * The next action the simulator should perform.
	 * 
	 * @param state
	 *            The current state of the simulation.
	 * @return The index of the action to perform.
	 */
	public int nextAction(State state);

	/**
	 * Saves the data to a file.
	 * 
	 * @param fileName
	 *            The filename where the function should be saved.
	 */
	public void save(String fileName);

	/**
	 * Discards the learned entries. The action count is kept, so init does not need to be called
	 * again before reuse.
	 */
	public void clear();

}
