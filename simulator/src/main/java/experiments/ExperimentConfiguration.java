/*
 * Holds the parts of an adaptive simulator setup: reward, preprocessor, blacklist, processor
 * handler, batch policies and value function. The constructor gives every field a default, and the
 * setters can replace these before an experiment reads them through the protected getters. Setters
 * store the given objects and getters return them, so a caller that changes a returned list also
 * changes what later reads see.
 */
package experiments;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.simspex.adaptiverunner.policies.EpsilonGreedyFactory;

import simulator.adaptive.batchpolicy.StepBatchPolicyFactory;
import simulator.adaptive.preprocessor.IdentityPreprocessorFactory;
import simulator.adaptive.preprocessor.aggregation.AverageAggregatorFactory;
import simulator.adaptive.processorhandler.ObserverProcessorHandlerFactory;
import simulator.adaptive.reward.LogRewardFactory;
import simulator.adaptive.valuefunction.arl.AssociativeFunctionFactory;
import simulator.adaptive.valuefunction.plugintype.ValueFunctionFactory;

public class ExperimentConfiguration {

	private ParameterBlock reward;

	private ParameterBlock preprocessor;

	private List<String> blacklist;

	private ParameterBlock processorHandler;

	private List<ParameterBlock> batchPolicies;

	private ParameterBlock valueFunctionConfiguration;

	private ValueFunctionFactory factory;

	public ExperimentConfiguration() {
		// The default reward is a log reward with base e.
		reward = new ParameterBlock(LogRewardFactory.class.getName())
				.addSubBl("base", StrictMath.E);
		// The default preprocessor is the identity preprocessor with an averaging aggregator.
		preprocessor = new ParameterBlock(IdentityPreprocessorFactory.class.getName())
				.addSubBl("aggregator", AverageAggregatorFactory.class.getName());

		blacklist = new ArrayList<String>();
		processorHandler = new ParameterBlock(ObserverProcessorHandlerFactory.class.getName());

		batchPolicies = new ArrayList<ParameterBlock>();
		// The default is a single step batch policy with 1000 steps.
		ParameterBlock policy = new ParameterBlock(new StepBatchPolicyFactory());
		policy.addSubBl("numOfSteps", 1000);
		batchPolicies.add(policy);

		valueFunctionConfiguration = new ParameterBlock();
		// The default value function configuration uses an epsilon-greedy policy factory with EP
		// 0.1.
		valueFunctionConfiguration.addSubBlock("policyFactory",
				EpsilonGreedyFactory.class.getName()).addSubBl("EP", 0.1);

		// AdaptiveExperiment passes valueFunctionConfiguration to this factory's create, or calls
		// its load when a saved value function is used.
		factory = new AssociativeFunctionFactory();
	}

	public void setReward(ParameterBlock reward) {
		this.reward = reward;
	}

	public void setPreprocessor(ParameterBlock preprocessor) {
		this.preprocessor = preprocessor;
	}

	public void setBlacklist(List<String> blacklist) {
		this.blacklist = blacklist;
	}

	public void setProcessorHandler(ParameterBlock processorHandler) {
		this.processorHandler = processorHandler;
	}

	public void setBatchPolicies(List<ParameterBlock> batchPolicies) {
		this.batchPolicies = batchPolicies;
	}

	/**
	 * The factory and its configuration are set together because create always receives this
	 * configuration.
	 */
	public void setValueFunction(ValueFunctionFactory factory, ParameterBlock valueFunctionConfiguration) {
		this.factory = factory;
		this.valueFunctionConfiguration = valueFunctionConfiguration;
	}

	protected ParameterBlock getReward() {
		return reward;
	}

	protected ParameterBlock getPreprocessor() {
		return preprocessor;
	}

	protected List<String> getBlacklist() {
		return blacklist;
	}

	protected ParameterBlock getProcessorHandler() {
		return processorHandler;
	}

	protected List<ParameterBlock> getBatchPolicies() {
		return batchPolicies;
	}

	protected ParameterBlock getValueFunctionConfiguration() {
		return valueFunctionConfiguration;
	}

	protected ValueFunctionFactory getFactory() {
		return factory;
	}
}
