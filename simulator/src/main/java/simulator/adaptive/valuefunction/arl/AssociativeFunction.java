package simulator.adaptive.valuefunction.arl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.util.misc.Pair;
import org.jamesii.simspex.adaptiverunner.policies.EpsilonGreedyFactory;
import org.jamesii.simspex.adaptiverunner.policies.plugintype.IMinBanditPolicy;
import org.jamesii.simspex.adaptiverunner.policies.plugintype.MinBanditPolicyFactory;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.IValueFunction;

/**
 * This class represents an associative local learning function. For each state
 * a policy is stored to select the next action based on the policy.
 * 
 * 
 */
public class AssociativeFunction implements IValueFunction {

	/**
	 * How many actions are available.
	 */
	private int actions = 0;

	/**
	 * The default mab policy factory and its parameter block.
	 */
	private Pair<MinBanditPolicyFactory, ParameterBlock> policyFactory;

	/**
	 * The policies for each state.
	 */
	private Map<State, IMinBanditPolicy> policies;

	/**
	 * Loads the stored policies from a file.
	 * 
	 * @param fileName
	 *            The filename of the stored policies.
	 */
	@SuppressWarnings("unchecked")
	private void load(String fileName) {
		// This empty map stays in place if reading fails. In that case the action count stays 0
		// and the policy factory is epsilon greedy, as AssociativeFunctionFactory's fallback.
		policies = new HashMap<State, IMinBanditPolicy>();
		policyFactory = new Pair<MinBanditPolicyFactory, ParameterBlock>(
				new EpsilonGreedyFactory(), new ParameterBlock());
		try (FileInputStream fis = new FileInputStream(fileName);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			policies = (Map<State, IMinBanditPolicy>) ois.readObject();
			if (policies == null) {
				String msg = "The given file does not contain an "
						+ "associative function with policies!";
				SimSystem.report(Level.INFO, msg);
				return;
			}
			// The read order must match save: policies, then action count, then policy factory.
			actions = (Integer) ois.readObject();
			policyFactory = (Pair<MinBanditPolicyFactory, ParameterBlock>) ois
					.readObject();
		} catch (IOException | ClassNotFoundException e) {
			String errorMessage = "Could not read from " + fileName + ":" + e
					+ "!";
			SimSystem.report(Level.SEVERE, errorMessage);
		}
	}

	/**
	 * Creates the associative function with a given default policy. It is used
	 * to create a new policy for a state if it is not yet contained. Use
	 * in this case the default one.
	 * 
	 * @param policyFactory
	 *            The default mab policy factory and its parameter block.
	 */
	public AssociativeFunction(
			Pair<MinBanditPolicyFactory, ParameterBlock> policyFactory) {
		// The factory is used later by nextAction, which creates a policy the first time each
		// state is seen.
		this.policyFactory = policyFactory;
		policies = new HashMap<>();
	}

	/**
	 * Loads the associative function from a file. The parameter for the policy
	 * creation will be set by loading the file.
	 * 
	 * @param fileName
	 *            The filename of the associative function.
	 */
	public AssociativeFunction(String fileName) {
		load(fileName);
	}

	@Override
	public void init(int numOfActions) {
		actions = numOfActions;
	}

	@Override
	public boolean initialized() {
		return actions != 0;
	}

	@Override
	public int getNumOfOptions() {
		return actions;
	}

	@Override
	public void addEntry(State state, int action, Double reward,
			IContext context) {
		// The policy receives the inverse of the reward, so larger rewards map to smaller values.
		// For example, reward 4 gives 0.25, and reward 0 gives Infinity. The state must already
		// have a policy, which nextAction creates.
		policies.get(state).receiveReward(action, 1.0 / reward);
	}

	@Override
	public void finish(IContext context) {
	}

	@Override
	public int nextAction(State state) {
		// Policies are created lazily per state and sized to the current action count, so init
		// must come before the first call.
		IMinBanditPolicy policy = policies.get(state);
		if (policy == null) {
			policy = policyFactory.getFirstValue().create(
					policyFactory.getSecondValue());
			policy.init(actions, 0);
			policies.put(state, policy);
		}
		return policy.nextChoice();
	}

	@Override
	public void save(String fileName) {
		try (FileOutputStream fos = new FileOutputStream(fileName);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			// The write order is read back by load and must stay in the same sequence.
			oos.writeObject(policies);
			oos.writeObject(actions);
			oos.writeObject(policyFactory);
			oos.flush();
		} catch (IOException e) {
			String msg = "Could not write the policies to a file! " + e;
			SimSystem.report(Level.SEVERE, msg);
		}
	}

	/**
	 * Returns the policies which contains the state and the corresponding
	 * policies.
	 * 
	 * @return The current map. Do not change it!
	 */
	public Map<State, IMinBanditPolicy> getPolicies() {
		// Returns the live map, so changes made to the contained policies are written out by save.
		return policies;
	}

	@Override
	public void clear() {
		// The action count and the policy factory are kept, so states get fresh policies on their
		// next nextAction call.
		policies.clear();
	}

	@Override
	public List<Integer> getCounter(State state) {
		// not needed for this function
		return null;
	}
}
