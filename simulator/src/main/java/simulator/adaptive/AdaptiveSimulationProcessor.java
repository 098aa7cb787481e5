package simulator.adaptive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.core.math.random.generators.mersennetwister.MersenneTwister;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.RunnableProcessor;
import org.jamesii.core.processor.plugintype.ProcessorFactory;

import simulator.adaptive.batchpolicy.IBatchPolicy;
import simulator.adaptive.batchpolicy.plugintype.BatchPolicyFactory;
import simulator.adaptive.preprocessor.IPreprocessor;
import simulator.adaptive.processorhandler.IProcessorHandler;
import simulator.adaptive.reward.IReward;
import simulator.adaptive.valuefunction.IValueFunction;

/**
 * This processor is able to adapt online the simulation.
 *
 */
public class AdaptiveSimulationProcessor extends RunnableProcessor<Double>  {

	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = 4015828733610538039L;

	/**
	 * A preprocessor for the raw data of the simulator
	 */
	private IPreprocessor preprocessor;

	/**
	 * processor handler which handles the processor and initialize the model
	 */
	private IProcessorHandler processorHandler;

	/**
	 * This class creates the reward signal
	 */
	private IReward rewardComputation;

	/**
	 * Valuation function of the adaptive processor
	 */
	private IValueFunction valueFunction;

	/**
	 * The possible actions of the adaptive process
	 */
	private Actions actions;

	/**
	 * Batch policy for the current action
	 */
	private IBatchPolicy batchPolicy;

	/**
	 * The currently observed trajectory
	 */
	private List<State> tau = new ArrayList<>();

	/**
	 * The current state of the processor
	 */
	private State state = null;

	/**
	 * Action of the current state
	 */
	private Integer action = -1;

	/**
	 * Number of executed steps
	 */
	private long steps;

	/**
	 * Seed generator
	 */
	private IRandom random;

	/**
	 * Initialize the processor with a given name, model and algorithm.
	 *
	 * @param model
	 *            Model to simulate
	 * @param preprocessor
	 *            Preprocessor
	 * @param rewardComputation
	 *            Reward function
	 * @param valueFunction
	 *            Valuation function of this preprocessor
	 * @param processorHandler
	 *            Processor handler
	 * @param actions
	 *            Set of actions
	 * @param random
	 *            Random number generator
	 */
	public AdaptiveSimulationProcessor(IModel model,
			IPreprocessor preprocessor, IReward rewardComputation,
			IValueFunction valueFunction, IProcessorHandler processorHandler,
			Actions actions, MersenneTwister random) {
		super(model);

		this.actions = actions;
		this.rewardComputation = rewardComputation;
		this.valueFunction = valueFunction;
		this.processorHandler = processorHandler;
		this.preprocessor = preprocessor;
		this.random = random;

        // The first action is chosen from an empty state before any step. This way a processor and
        // a batch policy exist before nextStep or getTime is called.
        state = new State();
        action = valueFunction.nextAction(state);

		// Seeds are written into the config before the processor is built from it, so each
		// selection of an action starts with new seeds.
		addSeeds(random, actions.getActions(action).getFirstValue());
		processorHandler.updateProcessor(getModel(),
				actions.getActions(action).getFirstValue());
		batchPolicy = createBatchPolicy(actions.getActions(action)
				.getSecondValue());

		changed();
	}

	/**
	 * Return the simulation time of the used processor.
	 */
	@Override
	public Double getTime() {
		return processorHandler.getProcessor().getTime();
	}

	/**
	 * Here, the state is added to the PRNGs.
	 *
	 * @param random
	 *            Current PRNG.
	 * @param config
	 *            A config to add the next batch seed
	 */
	private void addSeeds(IRandom random, ParameterBlock config) {
		// A sub block whose value names a class in the generator package gets a fresh seed sub
		// block, and other blocks are searched recursively. This changes the shared action config
		// in place.
		for (ParameterBlock subBlock : config.getSubBlocks().values()) {
			if (subBlock.getValue() instanceof String
					&& ((String) subBlock.getValue())
							.contains("org.jamesii.core.math.random.generators")) {
				subBlock.addSubBl("seed", random.nextLong());
			} else {
				addSeeds(random, subBlock);
			}
		}

	}

	/**
	 * Create the batch policy.
	 *
	 * @param params
	 *            Parameters
	 */
	private IBatchPolicy createBatchPolicy(ParameterBlock params) {
		BatchPolicyFactory batchFactory = (BatchPolicyFactory) params
				.getValue();
		return batchFactory.create(params);
	}

	/**
	 * Calculate the reward and execute the next action.
	 */
	private void adapt() {
		/*
		 * Calculate reward
		 */
		Double reward = rewardComputation.getReward(tau);

		/*
		 * Give this information to the valuation function
		 */
		valueFunction.addEntry(state, action, reward, getContext());
		// The reward is recorded for the old state and action before the state is replaced. The
		// new state is built from tau before tau is cleared, so the next batch starts empty.
		state = preprocessor.preprocess(tau);
		tau.clear();

		action = valueFunction.nextAction(state);
		addSeeds(random, actions.getActions(action).getFirstValue());
		// The state of the running processor is stored in the new config before updateProcessor
		// replaces that processor, so the next one can continue from it. The config must hold a
		// sub block named after ProcessorFactory.
		actions.getActions(action).getFirstValue()
				.getSubBlock(ProcessorFactory.class.getName())
				.addSubBlock(AbstractAdaptiveSimulationProcessorFactory.PROCESSOR_STATE,
						processorHandler.getProcessor().getState());

		batchPolicy = createBatchPolicy(actions.getActions(action)
				.getSecondValue());
		processorHandler.updateProcessor(getModel(),
				actions.getActions(action).getFirstValue());
		changed();
	}

	/**
	 * Retrieve all adaptive data from the processor handler
	 *
	 * @return Returns a data map
	 */
	private Map<String, Object> getAllData() {
		Map<String, Object> data = new HashMap<String, Object>();

		for (IAdaptiveSource source : processorHandler.getSources()) {
			data.putAll(source.getAdaptiveData());
		}

		return data;
	}


	protected void nextStep() {
		/*
		 * Ask the batch policy, if the next batch should be executed
		 */
		if (batchPolicy.nextBatch(tau)) {
			// Adaptation happens before the step, so the step that follows already runs on the
			// newly chosen processor.
			adapt();
		}

		/*
		 * Collect data
		 */
		State baseState = new State();
		// Data is read after the step, so each trajectory entry reflects the state after that
		// step.
		processorHandler.getProcessor().executeNextStep();
		baseState.setData(getAllData());
		tau.add(baseState);

		/*
		 * Increase step counter
		 */
		steps++;
	}

	/**
	 * Clean up the processor.
	 */
	@Override
	public void cleanUp() {
		/*
		 * Calculate reward
		 */
		valueFunction.addEntry(state, action,
				rewardComputation.getReward(tau), getContext());
		// The last batch, possibly shorter than the others, was rewarded just above. The value
		// function is finished before the processors are cleaned up.
		valueFunction.finish(getContext());
		super.cleanUp();

		/*
		 * Close processor state
		 */
		processorHandler.getProcessor().cleanUp();

		/*
		 * Close processor handler
		 */
		processorHandler.cleanUp();
	}

	/**
	 * Returns the used action.
	 *
	 * @return Currently used action.
	 */
	public ParameterBlock getAction() {
		return actions.getActions(action).getFirstValue();
	}

	/**
	 * The currently used processor. This method call is not threadsafe.
	 *
	 * @return Currently used processor.
	 */
	public RunnableProcessor<Double> getInternalProcessor() {
		return processorHandler.getProcessor();
	}

	/**
	 * Returns the number of executed steps of this processor.
	 */
	public long getSteps() {
		return steps;
	}

}
