package simulator.adaptive.valuefunction.frl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.util.misc.Pair;
import org.jamesii.core.util.misc.Triple;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.AbstractValueFunction;
import simulator.adaptive.valuefunction.frl.strategy.EpsilonGreedySelectionFactory;
import simulator.adaptive.valuefunction.frl.strategy.ISelectionStrategy;

/**
 * Implements the q-learning algorithm.
 * 
 * <br>
 * Watkins, Christopher JCH, and Peter Dayan. "Q-learning." <i>Machine
 * learning</i> 8.3-4 (1992): 279-292.
 * 
 * 
 */
public class QLearning extends
		AbstractValueFunction<Pair<List<Integer>, List<Double>>> {

	/**
	 * The number of available actions.
	 */
	private int actions;

	/**
	 * Discount applied to the best value of the next state. Exactly 0.0 skips looking that value
	 * up.
	 */
	protected double gamma;

	/**
	 * Holds the last state, action and reward for each context. A step's q-value is updated only
	 * when the next step of the same context arrives.
	 */
	protected Map<IContext, Triple<State, Integer, Double>> lastData = new HashMap<>();

	protected ISelectionStrategy strategy;

	public QLearning(Double gamma, ISelectionStrategy strategy) {
		this.gamma = gamma;
		this.strategy = strategy;
	}

	/**
	 * Creates a new QLearning function from a saved file.
	 * 
	 * @param file
	 *            The filename of the stored q-values.
	 */
	public QLearning(String file) {
		load(file);
	}

	/**
	 * The first call for a context only remembers the step. Each later call updates the previous
	 * step's q-value using its stored reward and the best value of the current state, then
	 * remembers the current step. The method is synchronized because data and lastData are shared
	 * across contexts.
	 */
	@Override
	public synchronized void addEntry(State state, int action, Double reward,
			IContext context) {
		Triple<State, Integer, Double> entry = lastData.get(context);
		// Set the last done step.
		if (entry == null) {
			entry = new Triple<>(state, action, reward);
			lastData.put(context, entry);
		} else {
			// Else we can update the last q-value!
			State lastState = entry.getA();
			Integer lastAction = entry.getB();
			Double lastReward = entry.getC();
			// Get the max q-value for the current state.
			double max = 0;
			if (Double.compare(gamma, 0.0) != 0) {
				// Unseen states get a zero q-value and a zero count for every action, so their max
				// is 0.
				Pair<List<Integer>, List<Double>> entries = data.get(state);
				if (entries == null) {
					List<Double> values = new ArrayList<>();
					List<Integer> nums = new ArrayList<>();
					entries = new Pair<>(nums, values);
					for (int i = 0; i < actions; i++) {
						values.add(0.0);
						nums.add(0);
					}
					data.put(state, entries);
				}
				// Needs at least one action. If init has not been called, the list is empty and
				// this throws.
				max = entries.getSecondValue().get(0);
				for (int i = 1; i < entries.getSecondValue().size(); i++) {
					if (entries.getSecondValue().get(i).compareTo(max) > 0) {
						max = entries.getSecondValue().get(i);
					}
				}
			}
			Pair<List<Integer>, List<Double>> entries = data.get(lastState);
			if (entries == null) {
				List<Double> values = new ArrayList<>();
				List<Integer> nums = new ArrayList<>();
				entries = new Pair<>(nums, values);
				for (int i = 0; i < actions; i++) {
					values.add(0.0);
					nums.add(0);
				}
				data.put(lastState, entries);
			}
			// Update our last q-value.
			double oldValue = entries.getSecondValue().get(lastAction);
			// Uses learning rate 1/(n+1), where n is the count before the increment below, so each
			// q-value is the running mean of its targets. For example, old 2, count 1, reward 4,
			// gamma 0.5 and max 2 give 2 + 1/2 * (4 + 1 - 2) = 3.5.
			entries.getSecondValue().set(
					lastAction,
					oldValue
							+ 1.0
							/ (entries.getFirstValue().get(lastAction) + 1)
							* (lastReward + gamma * max - oldValue));
			// Increase the number of performed action for this state.
			entries.getFirstValue().set(lastAction,
					entries.getFirstValue().get(lastAction) + 1);
			// Now store the current action and state for the next q-value
			// computation.
			lastData.put(context, new Triple<State, Integer, Double>(state,
					action, reward));
		}
	}

	/**
	 * Returns the current state-value map. Do not modify it!
	 * 
	 * @return The map of all known entries for the function.
	 */
	public Map<State, Pair<List<Integer>, List<Double>>> getData() {
		// Returns the live map.
		return data;
	}

	/**
	 * Returns how many times each action was performed at the given state.
	 * 
	 * @param state
	 *            The state to consider.
	 * @return The list of counts for each action at the given state.
	 */
	public List<Integer> getNumbersOfState(State state) {
		Pair<List<Integer>, List<Double>> entry = data.get(state);
		if (entry != null) {
			return entry.getFirstValue();
		}
		return null;
	}

	/**
	 * Returns the computed q-values for all actions for the given state.
	 * 
	 * @param state
	 *            The state to consider.
	 * @return The list of q-values for all actions for the given state.
	 */
	public List<Double> getValuesOfState(State state) {
		Pair<List<Integer>, List<Double>> entry = data.get(state);
		if (entry != null) {
			return entry.getSecondValue();
		}
		return null;
	}

	@Override
	public void init(int numOfActions) {
		this.actions = numOfActions;
	}

	@Override
	public boolean initialized() {
		return actions != 0;
	}

	@Override
	public synchronized void finish(IContext context) {
		// Removing the entry ends the run for this context, so the next addEntry for it starts
		// fresh.
		Triple<State, Integer, Double> last = lastData.remove(context);
		if (last == null) {
			return;
		}
		// Update the data.
		Pair<List<Integer>, List<Double>> entries = data.get(last.getA());
		if (entries == null) {
			List<Double> values = new ArrayList<>();
			List<Integer> nums = new ArrayList<>();
			entries = new Pair<>(nums, values);
			for (int i = 0; i < actions; i++) {
				values.add(0.0);
				nums.add(0);
			}
			data.put(last.getA(), entries);
		}
		// Update the last q-value for the finish.
		double oldValue = entries.getSecondValue().get(last.getB());
		// Terminal update: there is no successor state, so the target is the stored reward alone,
		// without gamma * max.
		entries.getSecondValue().set(
				last.getB(),
				oldValue
						+ 1.0
						/ (entries.getFirstValue().get(last.getB()) + 1)
						* (last.getC() - oldValue));
		entries.getFirstValue().set(last.getB(),
				entries.getFirstValue().get(last.getB()) + 1);
	}

	@Override
	public int nextAction(State state) {
		// Passes this function so the strategy can read the q-values and counts.
		return strategy.nextAction(state, this, actions);
	}

	@Override
	public int getNumOfOptions() {
		return actions;
	}

	@Override
	public void clear() {
		data.clear();
		// Clears the pending steps too, so no step from an earlier run is updated later.
		lastData.clear();
	}

	/**
	 * Loads the QLearning function from a given file.
	 * 
	 * @param fileName
	 *            The filename where the q-values are stored.
	 */
	@SuppressWarnings("unchecked")
	private void load(String fileName) {
		// The q-value map, gamma and the strategy are read in the order save writes them. The
		// action count keeps its field default. If reading fails, gamma and the strategy get the
		// defaults of QLearningFactory.
		data.clear();
		try (FileInputStream fis = new FileInputStream(fileName);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			data = (Map<State, Pair<List<Integer>, List<Double>>>) ois
					.readObject();
			gamma = (Double) ois.readObject();
			strategy = (ISelectionStrategy) ois.readObject();
		} catch (IOException e) {
			String errorMessage = "Could not read the data from " + fileName
					+ ":" + e + "!";
			SimSystem.report(Level.INFO, errorMessage);
			// On failure the map is emptied, so the function starts without learned values.
			data.clear();
		} catch (ClassNotFoundException e) {
			String errorMessage = "The class of a data's object is invalid: "
					+ e;
			SimSystem.report(Level.INFO, errorMessage);
			data.clear();
		}
		if (strategy == null) {
			gamma = 0.5;
			strategy = new EpsilonGreedySelectionFactory().create(new ParameterBlock());
		}
	}

	@Override
	public synchronized void save(String fileName) {
		try (FileOutputStream fos = new FileOutputStream(fileName);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			// load reads back these objects in the same order.
			oos.writeObject(data);
			oos.writeObject(gamma);
			oos.writeObject(strategy);
			oos.flush();
		} catch (FileNotFoundException e) {
			SimSystem.report(Level.SEVERE, "Could not write the q-values to " + fileName, e);
		} catch (IOException e) {
			SimSystem.report(Level.SEVERE, "Could not write the q-values to " + fileName, e);
		}
	}

	@Override
	public List<Integer> getCounter(State state) {
		Pair<List<Integer>, List<Double>> pair = data.get(state);
		if (pair != null) {
			return pair.getFirstValue();
		}
		// Unknown states get a fresh zero list, which is not stored in data.
		List<Integer> zeroValues = new ArrayList<>();
		for (int i = 0; i < actions; i++) {
			zeroValues.add(0);
		}
		return zeroValues;
	}
}
