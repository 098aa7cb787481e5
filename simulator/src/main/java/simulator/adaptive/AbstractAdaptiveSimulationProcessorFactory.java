package simulator.adaptive;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.distributed.partition.Partition;
import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.core.math.random.generators.mersennetwister.MersenneTwister;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.parameters.ParameterBlocks;
import org.jamesii.core.processor.IProcessor;
import org.jamesii.core.processor.ProcessorInformation;
import org.jamesii.core.processor.plugintype.AbstractProcessorFactory;
import org.jamesii.core.processor.plugintype.ProcessorFactory;
import org.jamesii.core.util.misc.Pair;
import org.jamesii.perfdb.recording.selectiontrees.SelectionTreeSet;

import simulator.adaptive.batchpolicy.StepBatchPolicyFactory;
import simulator.adaptive.preprocessor.IPreprocessor;
import simulator.adaptive.preprocessor.IdentityPreprocessor;
import simulator.adaptive.preprocessor.IdentityPreprocessorFactory;
import simulator.adaptive.preprocessor.aggregation.NoAggregator;
import simulator.adaptive.preprocessor.plugintype.AdaptivePreprocessorFactory;
import simulator.adaptive.processorhandler.IProcessorHandler;
import simulator.adaptive.processorhandler.ObserverProcessorHandlerFactory;
import simulator.adaptive.processorhandler.plugintype.ProcessorHandlerFactory;
import simulator.adaptive.reward.IReward;
import simulator.adaptive.reward.SimpleReward;
import simulator.adaptive.reward.SimpleRewardFactory;
import simulator.adaptive.reward.plugintype.RewardFactory;
import simulator.adaptive.valuefunction.IValueFunction;
import simulator.adaptive.valuefunction.frl.QLearning;
import simulator.adaptive.valuefunction.frl.strategy.EpsilonGreedySelectionFactory;
import simulator.adaptive.valuefunction.plugintype.ValueFunctionFactory;

/**
 * Factory, which creates a adaptive simulation processor. This factory is able
 * to create multiple adaptive processors which are able to simulate multiple
 * formalisms.
 *
 */
public abstract class AbstractAdaptiveSimulationProcessorFactory extends
		ProcessorFactory {

	/**
	 * The serialVersion UID.
	 */
	private static final long serialVersionUID = -8414230161616342592L;

	/**
	 * Identifier for the blacklist.
	 */
	public static final String BLACKLIST = "blacklist";

	/**
	 * Identifier for the actions.
	 */
	public static final String ACTIONS = "actions";

	/**
	 * Identifier of the preprocessor.
	 */
	public static final String PREPROCESSOR = "preprocessor";

	/**
	 * Identifier of the processor state.
	 */
	public static final String PROCESSOR_STATE = "processorState";

	/**
	 * Identifier of the processor handler.
	 */
	public static final String PROCESSOR_HANDLER = "processorHandler";

	/**
	 * Identifier of the value function.
	 */
	public static final String VALUE_FUNCTION = "valueFunction";

	/**
	 * Identifier of the factory of value function.
	 */
	public static final String VALUE_FUNCTION_FACTORY = "valueFunctionFactory";

	/**
	 * Identifier of the list of batch policies.
	 */
	public static final String BATCH_LIST = "batchPolicies";

	/**
	 * Identifier of the reward object.
	 */
	public static final String REWARD = "reward";

	/**
	 * Random number generator of the processor
	 */
	public IRandom random = new MersenneTwister(1);

	/**
	 * Retrieves all processors from the builder pattern without the processors
	 * on the blacklist.
	 *
	 * @param partition
	 *            Generated partition with processor names
	 * @param blacklist
	 *            List with processors which should not be used.
	 * @return All possible actions
	 */
	protected List<ParameterBlock> createEligibleOptions(Partition partition,
			List<String> blacklist) {
		ParameterBlock treeSetParams = new ParameterBlock(partition, "partition");
		SelectionTreeSet treeSet = null;

		// Without the tree set there are no actions at all, so the checked exception becomes an
		// unchecked one and creation of the processor stops.
		try {
			treeSet = new SelectionTreeSet(AbstractProcessorFactory.class,
					treeSetParams);
		} catch (ClassNotFoundException ex) {
			String errorMessage = "Creation of selection tree set failed. "
					+ "No actions are available for the adaptive processor!";
			SimSystem.report(Level.SEVERE, errorMessage, ex);
			throw new RuntimeException(errorMessage);
		}

		// Generate the factory combinations with the set blacklist
		treeSet.generateFactoryCombinations(blacklist);
		return treeSet.getFactoryCombinations();
	}

	/**
	 * Add all incompatible processors to the backlist. A processor must be
	 * unique. Please note that all permutation of processor combinations can be
	 * created. However, these combinations do not always make sense.
	 * <p>
	 * If any formalism cannot be used with a specific algorithm factory, one
	 * can add the algorithm factory name to the blacklist. Please note that the
	 * processor name is used to access the set of processors. Thus, the
	 * processor name must be unique!
	 *
	 * @param blacklist
	 *            Blacklist collected so far
	 * @return Blacklist with incompatible processors
	 */
	protected abstract List<String> addProcessorsToBlacklist(
			List<String> blacklist);

	/**
	 * Here, one must add formalism specific data to the action list. For example
	 * adding a control strategy for the SSA to the processor.
	 *
	 * @param actions
	 *            A initialized action object, which only contains the basic
	 *            actions.
	 * @return An action object with all formalism specific states
	 */
	protected abstract Actions addFormalismSpecificData(Actions actions);

	/**
	 * Add a context to all elements.
	 *
	 * @param options
	 *            Option list
	 * @param context
	 *            Context
	 */
	private void addContext(Collection<ParameterBlock> options, IContext context) {
		// An empty or null collection ends the recursion, since leaf blocks have no sub blocks.
		if (options == null || options.isEmpty()) {
			return;
		}

		// Sub blocks get the context before their parent does, so the context entry added to the
		// parent is not itself visited by this loop.
		for (ParameterBlock option : options) {
			addContext(option.getSubBlocks().values(), context);
			option.addSubBl(IContext.class.getCanonicalName(), context);
		}
	}

	/**
	 * Add a context to the option and all of its sub blocks.
	 *
	 * @param option
	 *            Option
	 * @param context
	 *            Context
	 * @return Option with context
	 */
	private ParameterBlock addContext(ParameterBlock option, IContext context) {
		option.addSubBl(IContext.class.getCanonicalName(), context);
		addContext(option.getSubBlocks().values(), context);

		return option;
	}

	/**
	 * Search all available processors and sort them, according to the model
	 * interface.
	 *
	 * @param model
	 *            The interfaces of the model
	 * @return All available processors, suitable for the model
	 */
	protected List<ProcessorFactory> searchProcessorFactories(IModel model) {
		// Working on a copy keeps the removals below out of the list returned by the registry.
		List<ProcessorFactory> processorFactories = new ArrayList<>();
		List<ProcessorFactory> factories = SimSystem.getRegistry()
				.getFactories(ProcessorFactory.class);

		/*
		 * First, add all possible processor factory for the different
		 * formalisms
		 */
		for (ProcessorFactory factory : factories) {
			processorFactories.add(factory);
		}

		/*
		 * Remove all factories with an unsupported interface
		 */
		Iterator<ProcessorFactory> iterator = processorFactories.iterator();
		while (iterator.hasNext()) {
			ProcessorFactory candidate = iterator.next();

			boolean contains = false;
			// getInterfaces returns only the interfaces declared directly by the model class, not
			// inherited ones. A factory that supports only an interface coming from a superclass
			// is therefore removed.
			Class<?>[] interfaces = model.getClass().getInterfaces();

			for (Class<?> inter : interfaces) {
				if (candidate.getSupportedInterfaces().contains(inter)) {
					contains = true;
					break;
				}
			}

			if (!contains) {
				iterator.remove();
			}
		}

		return processorFactories;
	}

	/**
	 * Searches the given reward name. Default is a SimpleReward.
	 *
	 * @param params
	 *            Parameters which define the reward
	 * @return A reward class
	 */
	private Pair<IReward, RewardFactory> getReward(ParameterBlock params) {
		// Falls back to SimpleReward when no name is set, no factory is registered under it, or
		// the factory returns null. A registered factory of another type fails the cast.
		String name = (String) params.getSubBlockValue(REWARD);
		IReward reward = null;
		RewardFactory facReward = null;

		if (name != null) {
			facReward = (RewardFactory) SimSystem.getRegistry()
					.getFactory(name);

			if (facReward != null) {
				reward = facReward.create(params.getSubBlock(REWARD));
			}
		}

		if (reward == null) {
			SimSystem
					.report(
							Level.INFO,
							"Could not find the given reward factory: "
									+ name
									+ ". Thus created a SimpleReward instead.");

			// The factory is replaced together with the reward because createOptions filters the
			// processors with this factory, so it must match the reward actually used.
			facReward = new SimpleRewardFactory();
			reward = new SimpleReward();
		}

		return new Pair<>(reward, facReward);
	}

	/**
	 * Returns the preprocessor which is set in the parameter block. If the
	 * preprocessor cannot be found, the identity preprocessor is used.
	 *
	 * @param params
	 *            Parameter block with preprocessor
	 * @return A preprocessor
	 */
	private Pair<IPreprocessor, AdaptivePreprocessorFactory> getPreprocessor(
			ParameterBlock params) {
		// Falls back to the identity preprocessor in the same three cases as getReward.
		String name = (String) params.getSubBlockValue(PREPROCESSOR);
		IPreprocessor preprocessor = null;
		AdaptivePreprocessorFactory facPre = null;

		if (name != null) {
			facPre = (AdaptivePreprocessorFactory) SimSystem.getRegistry()
					.getFactory(name);

			if (facPre != null) {
				preprocessor = facPre.create(params.getSubBlock(PREPROCESSOR));
			}
		}

		if (preprocessor == null) {
			SimSystem
					.report(
							Level.INFO,
							"Could not find the given preprocessor factory: "
									+ name
									+ ". Thus created a IdentityPreprocessor with a NoAggregator instead.");

			// As with the reward, the returned factory must match the returned preprocessor, since
			// it filters the processors.
			preprocessor = new IdentityPreprocessor(new NoAggregator());
			facPre = new IdentityPreprocessorFactory();
		}

		return new Pair<>(preprocessor, facPre);
	}

	/**
	 * Return the value function. If no value function is set, a Q-Learning algorithm
	 * with gamma = 0.5 is used. This value function can also be defined be the set {@link #VALUE_FUNCTION_FACTORY}
	 * parameter. If an object is found, the number of options must be equal to the
	 * number of found options in order to ensure the number of actions!
	 *
	 * @param params
	 *            Parameter block with value function
	 * @param numOfOptions
	 *             The number of options of the action list. The value function must match the same number.
	 * @return A value function
	 */
	private IValueFunction getValueFunction(ParameterBlock params, int numOfOptions) {
		// A value function object given in the parameters may be shared between runs. Its size is
		// fixed by the first run that initializes it.
		IValueFunction valueFunction = (IValueFunction) params
				.getSubBlockValue(VALUE_FUNCTION);
		if (valueFunction != null) {
			// Locking the object keeps two concurrent runs from both initializing it.
			synchronized (valueFunction) {
				if (!valueFunction.initialized()) {
					/*
					 * Not initialized yet, thus initializing the function
					 */
					valueFunction.init(numOfOptions);
				} else {
					/*
					 * Double check some data
					 */
					SimSystem
							.report(Level.INFO,
									"A value function object was loaded, be aware that "
											+ "the actions must match the used actions of this value function, otherwise the results are probably rubbish!");

					// Action numbers index the action list. A function initialized with 12 actions
					// cannot serve a run that computes 10.
					if (valueFunction.getNumOfOptions() != numOfOptions) {
						throw new InvalidParameterException("The number of actions of the value function "
								+ "is not equal to the number of computed actions, i.e. this value function cannot be used.");
					}
				}
			}

			return valueFunction;
		}

		SimSystem
				.report(Level.INFO,
						"No value function given! Thus created a value function from the given value function factory.");

		String name = (String) params
				.getSubBlockValue(VALUE_FUNCTION_FACTORY);
		// A factory is only consulted when no value function object is given. Its result is always
		// initialized here and is not shared with other runs by this path.
		if (name != null) {
			ValueFunctionFactory fac = (ValueFunctionFactory) SimSystem
					.getRegistry().getFactory(name);
			if (fac != null) {
				valueFunction = fac.create(params
						.getSubBlock(VALUE_FUNCTION_FACTORY));
			}
		}

		if (valueFunction == null) {
			String errorMessage = "No value function factory given! Thus created a Q-Learning function with gamma = 0.5.";
			SimSystem.report(Level.INFO, errorMessage);

			valueFunction = new QLearning(0.5,
					new EpsilonGreedySelectionFactory().create(new ParameterBlock()));
		}

		valueFunction.init(numOfOptions);
		return valueFunction;
	}

	/**
	 * Add blacklist entries from the block.
	 *
	 * @param blacklist
	 *            List of blacklist entries
	 * @param params
	 *            Parameter entries with blacklist entries.
	 */
	private void addBlacklist(List<String> blacklist, ParameterBlock params) {
		// Entries that are not strings are reported and skipped rather than stopping the run.
		List<?> blacklistFromParameter = (List<?>) params
				.getSubBlockValue(BLACKLIST);

		if (blacklistFromParameter != null) {
			for (Object e : blacklistFromParameter) {
				if (e instanceof String) {
					blacklist.add((String) e);
				} else {
					SimSystem.report(Level.INFO, "Invalid blacklist entry: "
							+ e);
				}
			}
		}
	}

	/**
	 * Sort the options into a human readable format.
	 *
	 * @param options
	 *            Unsorted options.
	 * @return Sorted options
	 */
	private List<ParameterBlock> sortOptions(List<ParameterBlock> options) {
		// Arrays.sort needs mutually comparable elements, otherwise it throws ClassCastException.
		// Sorting gives the same option set the same order every time, which keeps action numbers
		// stable when a value function is reused.
		Object[] optionsArray = options.toArray();
		Arrays.sort(optionsArray);

		options = new ArrayList<>();
		for (Object block : optionsArray) {
			if (block instanceof ParameterBlock) {
				options.add((ParameterBlock) block);
			} else {
				String errorMessage = "Could not sort the options for the adaptive processor.";
				SimSystem.report(Level.INFO, errorMessage);
				throw new RuntimeException(errorMessage);
			}
		}

		return options;
	}

	/**
	 * Loop function for addBatchPolicies
	 *
	 * @param options
	 *            Set of options
	 * @param batchPolicies
	 *            Set of batch policies
	 * @return Updated action set
	 */
	private Actions addBatchPoliciesLoop(List<ParameterBlock> options,
			List<ParameterBlock> batchPolicies) {
		// Builds the cross product grouped by batch policy. With 3 options and 2 policies there
		// are 6 actions, and actions 0 to 2 use the first policy.
		Actions results = new Actions();

		for (ParameterBlock batch : batchPolicies) {
			for (ParameterBlock option : options) {
				// Each action gets its own copy of the option because seeds and processor state
				// are later written into it. The batch policy block is shared between the actions.
				results.add(new Pair<>(option.getCopy(), batch));
			}
		}

		return results;
	}

	/**
	 * Set of options are combined with batch policies.
	 *
	 * @param params
	 *            Parameter
	 * @param options
	 *            Set of options
	 * @return Updated action set
	 */
	private Actions addBatchPolicies(ParameterBlock params,
			List<ParameterBlock> options) {
		List<?> batchPolicies = (List<?>) params.getSubBlockValue(BATCH_LIST);
		List<ParameterBlock> batchPoliciesList = new ArrayList<>();

		// The default is a single StepBatchPolicy with numOfSteps 1000. So there is always at
		// least one policy, and the action count then equals the option count.
		if ((batchPolicies == null) || (batchPolicies.size() == 0)) {
			SimSystem
					.report(Level.INFO,
							"No batch policy given. Thus, one StepBatchPolicy with batch size 1000 is used.");

			batchPoliciesList.add(new ParameterBlock(new StepBatchPolicyFactory())
					.addSubBl("numOfSteps", 1000));
		} else {
			for (Object o : batchPolicies) {
				// Unlike a bad blacklist entry, a wrong entry here stops creation.
				if (o instanceof ParameterBlock) {
					batchPoliciesList.add((ParameterBlock) o);
				} else {
					String errorMessage = "Invalid batch policy argument for the adaptive processor! ("
							+ o + ")";
					SimSystem.report(Level.INFO, errorMessage);
					throw new RuntimeException(errorMessage);
				}
			}
		}

		return addBatchPoliciesLoop(options, batchPoliciesList);
	}

	/**
	 * Create all eligible options for the adaptive simulation.
	 *
	 * @param params
	 *            Parameters
	 * @param model
	 *            Model for the simulation
	 * @param partition
	 *            Computation partition
	 * @param computationTask
	 *            Computation task
	 * @param facReward
	 *            Reward factory
	 * @param facPre
	 *            Preprocessor factory
	 *
	 * @return All suitable options for the given objects
	 */
	private List<ParameterBlock> createOptions(ParameterBlock params,
			IModel model, Partition partition,
			IComputationTask computationTask, RewardFactory facReward,
			AdaptivePreprocessorFactory facPre) {
		// The blacklist starts with processors rejected by the reward or preprocessor factory. It
		// then takes the entries from the parameters, and last the formalism specific ones from
		// the subclass.
		List<String> blacklist = new ArrayList<>();
		List<ProcessorFactory> processorFactories = searchProcessorFactories(model);

		Iterator<ProcessorFactory> iterator = processorFactories.iterator();
		while (iterator.hasNext()) {
			ProcessorFactory f = iterator.next();
			ParameterBlock param = new ParameterBlock(f);
			// A support value of 0 from either factory means the processor cannot be used. Its
			// class name goes onto the blacklist so the selection tree leaves it out.
			if ((facReward.supportsParameters(param) == 0)
					|| (facPre.supportsParameters(param) == 0)) {
				iterator.remove();
				blacklist.add(f.getClass().getName());
			}
		}

		// Only the emptiness of the filtered list is used here. The combinations themselves come
		// from the selection tree and the blacklist.
		if (processorFactories.isEmpty()) {
			String errorMessage = "None of the available processors are supported "
					+ "by the reward, preprocessor, adaptive state and processor state!";
			SimSystem.report(Level.INFO, errorMessage);

			throw new RuntimeException(errorMessage);
		}

		addBlacklist(blacklist, params);
		return sortOptions(createEligibleOptions(partition,
				addProcessorsToBlacklist(blacklist)));
	}

	/**
	 * Copy all actions.
	 *
	 * @param actions
	 *            Actions to copy
	 * @param generalActions
	 *            Vector of all actions within the same run (in; out)
	 * @return Copy of actions
	 */
	private Actions copyActions(Actions actions, Actions generalActions,
			IComputationTask computationTask) {
		// Both blocks are copied so each run gets its own config. Seeds and processor state are
		// written into the config while the run goes on.
		Actions newActions = new Actions();
		for (int i = 0; i < actions.size(); i++) {
			// The shared object receives the original actions without context, while the returned
			// copies carry the context of this run.
			if (generalActions != null) {
				generalActions.add(actions.getActions(i));
			}
			Pair<ParameterBlock, ParameterBlock> action = actions.getActions(i);
			Pair<ParameterBlock, ParameterBlock> newAction = new Pair<>();
			newAction.setFirstValue(addContext(
					ParameterBlocks.getCopy(action.getFirstValue()),
					computationTask));
			newAction
					.setSecondValue(ParameterBlocks.getCopy(action
							.getSecondValue()));
			newActions.add(newAction);
		}
		return newActions;
	}

	/**
	 * Create all eligible options for the adaptive simulation.
	 *
	 * @param params
	 *            Parameters
	 * @param model
	 *            Model for the simulation
	 * @param partition
	 *            Computation partition
	 * @param computationTask
	 *            Computation task
	 * @param facReward
	 *            Reward factory
	 * @param facPre
	 *            Preprocessor factory
	 * @return All suitable options for the given objects
	 */
	private synchronized Actions loadActions(ParameterBlock params,
			IModel model, Partition partition,
			IComputationTask computationTask, RewardFactory facReward,
			AdaptivePreprocessorFactory facPre) {
		// There are three cases. Without a shared Actions object, fresh actions are built for this
		// run only. An empty shared object is filled by the first run, and later runs only copy
		// it. A filled one is copied.
		Actions actions = (Actions) params.getSubBlockValue(ACTIONS);
		if (actions == null) {
			List<ParameterBlock> newOptions = createOptions(params, model,
					partition, computationTask, facReward, facPre);
			// Context is added here directly because these options do not pass through
			// copyActions.
			addContext(newOptions, computationTask);
			return addFormalismSpecificData(addBatchPolicies(params,
					newOptions));
		} else {
			// The synchronized method only locks this factory, but the same Actions object may be
			// given to several factories, so it is locked as well.
			synchronized (actions) {
				if (actions.size() == 0) {
					List<ParameterBlock> newOptions = createOptions(params,
							model, partition, computationTask, facReward,
							facPre);
					Actions tmpActions = addFormalismSpecificData(addBatchPolicies(
							params, newOptions));
					return copyActions(tmpActions, actions, computationTask);
				}
			}
		}

		return copyActions(actions, null, computationTask);
	}

	/**
	 * Create and initialize the processor handler.
	 *
	 * @param params
	 *            Parameter of the adaptive processor.
	 * @param actions
	 *            Actions, which can be used
	 * @return Generated processor handler
	 */
	private IProcessorHandler createProcessorHandler(ParameterBlock params,
			IComputationTask computationTask, Actions actions) {
		String name = (String) params.getSubBlockValue(PROCESSOR_HANDLER);
		IProcessorHandler pHandler = null;
		ParameterBlock subBlock = params.getSubBlock(PROCESSOR_HANDLER);

		// The sub block is copied so the context and actions of this run are not written into the
		// caller's parameter block.
		if (subBlock == null) {
			subBlock = new ParameterBlock(PROCESSOR_HANDLER);
		} else {
			subBlock = subBlock.getCopy();
		}

		subBlock.addSubBl(IContext.class.getCanonicalName(), computationTask);
		subBlock.addSubBl(ACTIONS, actions);

		if (name != null) {
			ProcessorHandlerFactory fac = (ProcessorHandlerFactory) SimSystem
					.getRegistry().getFactory(name);
			if (fac != null) {
				pHandler = fac.create(subBlock);
			}
		}

		// Falls back to ObserverProcessorHandler when no name is set, none is registered, or the
		// factory returns null.
		if (pHandler == null) {
			SimSystem
					.report(
							Level.INFO,
							"Could not find the given processor handler factory: "
									+ name
									+ ".  Thus created a ObserverProcessorHandler instead.");

			ProcessorHandlerFactory fac = new ObserverProcessorHandlerFactory();
			pHandler = fac.create(subBlock);
		}

		return pHandler;
	}

	/**
	 * Here, a simulation processor is generated.
	 *
	 */
	@Override
	public IProcessor create(IModel model, IComputationTask computationTask,
			Partition partition, ParameterBlock params) {

		// A preprocessor is necessary to generate the action states
		Pair<IReward, RewardFactory> reward = getReward(params);
		Pair<IPreprocessor, AdaptivePreprocessorFactory> preprocessor = getPreprocessor(params);
		// Reward and preprocessor are resolved first because their factories filter the processors
		// that become actions.
		Actions options = loadActions(params, model, partition,
				computationTask, reward.getSecondValue(),
				preprocessor.getSecondValue());

		// The value function is sized by the number of actions, which is options times batch
		// policies.
		IValueFunction valueFunction = getValueFunction(params, options.size());
		IProcessorHandler pHandler = createProcessorHandler(params,
				computationTask, options);

		SimSystem.report(Level.INFO, "The adaptive processor starts with "
				+ options.size() + " Actions! (Config: " + params + ")");

		// Each processor gets its own generator seeded from the factory's generator. Since that
		// one starts from seed 1, a new factory instance hands out the same sequence of processor
		// seeds.
		AdaptiveSimulationProcessor processor = new AdaptiveSimulationProcessor(
				model, preprocessor.getFirstValue(), reward.getFirstValue(),
				valueFunction, pHandler, options, new MersenneTwister(
						random.nextLong()));

		processor.setComputationTask(computationTask);
		ProcessorInformation pi = new ProcessorInformation();
		pi.setLocal(processor);
		computationTask.setProcessorInfo(pi);

		return processor;
	}
}
