/*
 * Creates QLearning value functions from a parameter block. It reads gamma and a selection
 * strategy named by the policy-factory entry. When these are missing it uses gamma 0.5 and epsilon
 * greedy with default parameters. load instead restores a function from a saved file.
 */
package simulator.adaptive.valuefunction.frl;

import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.valuefunction.IValueFunction;
import simulator.adaptive.valuefunction.frl.strategy.EpsilonGreedySelectionFactory;
import simulator.adaptive.valuefunction.frl.strategy.ISelectionStrategy;
import simulator.adaptive.valuefunction.frl.strategy.plugintype.SelectionStrategyFactory;
import simulator.adaptive.valuefunction.plugintype.ValueFunctionFactory;

public class QLearningFactory extends ValueFunctionFactory {

	/**
	 * Serial id.
	 */
	private static final long serialVersionUID = -6746485133697822979L;

	public static final String FILE_NAME = "fileName";

	public static final String POLICY_FACTORY = "policyFactory";

	public static final String GAMMA = "gamma";

	@Override
	public IValueFunction create(ParameterBlock parameters) {
		// A missing gamma falls back to 0.5. A value of another type would fail this cast with
		// ClassCastException.
		Double gamma = (Double) parameters.getSubBlockValue(GAMMA);
		if (gamma == null) {
			String errorMessage = "No gamma paramter given. Thus set gamma to 0.5.";
			SimSystem.report(Level.INFO, errorMessage);
			gamma = 0.5;
		}
		String factoryName = (String) parameters
				.getSubBlockValue(POLICY_FACTORY);
		ISelectionStrategy policy = null;
		if (factoryName != null) {
			SelectionStrategyFactory factory = SimSystem
					.getRegistry()
					.<SelectionStrategyFactory> getFactory(
							factoryName);
			// If the registry returns no factory, the policy stays null and the fallback below
			// applies.
			if (factory != null) {
				policy = factory.create(parameters
						.getSubBlock(POLICY_FACTORY));
			}
		}
		// Reached when no name was given, no factory was found, or the factory returned null.
		if (policy == null) {
			SimSystem
					.report(Level.WARNING,
							"Could not create a policy! Take epsilon greedy with default values instead.");
			SelectionStrategyFactory factory = new EpsilonGreedySelectionFactory();
			policy = factory.create(new ParameterBlock());
		}
		return new QLearning(gamma, policy);
	}

	@Override
	public IValueFunction load(String file) {
		// QLearning(String) restores the q-value map, gamma and the strategy.
		return new QLearning(file);
	}
}
