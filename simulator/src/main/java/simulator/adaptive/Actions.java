package simulator.adaptive;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.util.misc.Pair;

/**
 * Simple actions class which holds the number of possible and allowed actions
 * for the adaptive processor. Each action holds a config of a processor with
 * all necessary parameters and the maximal number of simulation steps.
 *
 */
public class Actions {

	/**
	 * The position in this list is the action number returned by the value function. Entries are
	 * only appended, so positions never change once added.
	 */
	private List<Pair<ParameterBlock, ParameterBlock>> actions;

	/**
	 * Initialize the actions object.
	 */
	public Actions() {
		actions = new ArrayList<>();
	}

	public Actions(String fileName) {

	}

	/**
	 * Adds a new action to the set of actions.
	 *
	 * @param entry
	 *            A tuple which, where the first entry is a configuration of a
	 *            processor and the second entry contains the batch policy
	 *            of this processor.
	 */
	public void add(Pair<ParameterBlock, ParameterBlock> entry) {
		actions.add(entry);
	}

	/**
	 *
	 * @return Returns the size of the action object.
	 */
	public int size() {
		return actions.size();
	}

	/**
	 * Retrieve one tuple of these actions.
	 *
	 * @param i
	 *            The position of the tuple
	 * @return A tuple which, where the first entry is a configuration of a
	 *         processor and the second entry contains the batch policy of
	 *         this processor.
	 */
	public Pair<ParameterBlock, ParameterBlock> getActions(int i) {
		return actions.get(i);
	}
}
