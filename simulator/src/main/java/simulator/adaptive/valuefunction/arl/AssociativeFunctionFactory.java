/*
 * Builds AssociativeFunction instances. A bandit policy factory is looked up by the name stored in
 * the parameters and paired with that entry's sub-block. Without a name, epsilon greedy with empty
 * parameters is used. load restores a function from a file instead.
 */
package simulator.adaptive.valuefunction.arl;

import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.util.misc.Pair;
import org.jamesii.simspex.adaptiverunner.policies.EpsilonGreedyFactory;
import org.jamesii.simspex.adaptiverunner.policies.plugintype.MinBanditPolicyFactory;

import simulator.adaptive.valuefunction.IValueFunction;
import simulator.adaptive.valuefunction.plugintype.ValueFunctionFactory;

public class AssociativeFunctionFactory extends ValueFunctionFactory {

	/**
	 * Serial id.
	 */
	private static final long serialVersionUID = -5678319890045544472L;

	/**
	 * Key of the sub-block whose value names the policy factory and whose nested parameters are
	 * passed to it.
	 */
	public static final String POLICY_FACTORY = "policyFactory";

	@Override
	public IValueFunction create(ParameterBlock parameters) {
		Pair<MinBanditPolicyFactory, ParameterBlock> policyFactory = new Pair<>();
		MinBanditPolicyFactory factory;
		String factoryName = (String) parameters
				.getSubBlockValue(POLICY_FACTORY);
		if (factoryName != null) {
			factory = SimSystem.getRegistry().<MinBanditPolicyFactory> getFactory(
					factoryName);
			policyFactory.setSecondValue(parameters.getSubBlock(POLICY_FACTORY));
		} else {
			// Fallback when no factory name is given. The returned function then creates epsilon
			// greedy policies for each new state.
			factory = new EpsilonGreedyFactory();
			policyFactory.setSecondValue(new ParameterBlock());
			SimSystem.report(Level.WARNING, "No policy factory "
					+ "found! Take epsilon greedy instead.");
		}
		policyFactory.setFirstValue(factory);
		return new AssociativeFunction(policyFactory);
	}

	@Override
	public IValueFunction load(String file) {
		return new AssociativeFunction(file);
	}

}
