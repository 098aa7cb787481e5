package experiments;

import experiments.instrumenter.EventTimeInstrumenterFactory;
import experiments.util.ExperimentOptions;
import experiments.util.IProgramOptions;
import experiments.util.ThreadBaseExperiment;
import experiments.util.Util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.jamesii.SimSystem;
import org.jamesii.core.experiments.BaseExperiment;
import org.jamesii.core.experiments.taskrunner.parallel.ParallelComputationTaskRunnerFactory;
import org.jamesii.core.experiments.util.TaskRuntimeInformationListener;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.parameters.ParameterizedFactory;
import org.jamesii.core.util.misc.Pair;

import simulator.adaptive.Actions;
import simulator.adaptive.valuefunction.IValueFunction;

/**
 * 
 * Base class for reading experiment configurations with command line and run
 * experiments with simple parameters.
 * 
 * A concrete experiment extends this class, and calls the methods setOptions
 * and executeExperiment.
 * 
 */
public abstract class AdaptiveExperiment implements IProgramOptions {

	/**
	 * Directory for writing saved files.
	 */
	private String dir;

	/**
	 * Base filename for all files.
	 */
	private String files;

	/**
	 * Number of outer replications.
	 */
	private int outerReplications;

	/**
	 * Number of inner replications.
	 */
	private int innerReplications;

	/**
	 * Maximum simulation time.
	 */
	private double time;

	/**
	 * Maximum simulation steps.
	 */
	private int steps;

	/**
	 * Number of distance between evaluations.
	 */
	private int dist;

	/**
	 * Number of cores for the inner experiments.
	 */
	private int innerCores;

	/**
	 * Number of cores for the outer experiment.
	 */
	private int outerCores;

	/**
	 * URI of the model.
	 */
	private URI model;

	/**
	 * Null means every outer replication builds a fresh value function. Otherwise it is either one
	 * full path (loadOne) or a name that is prefixed with dir and suffixed with "_" and the
	 * position.
	 */
	private String loadValueFunctionDir;

	/**
	 * When set, every outer replication loads the same file, and the load path is used as given
	 * without dir.
	 */
	private boolean loadOneValueFunction;

	/**
	 * Directory for saving value function.
	 */
	private String saveValueFunctionDir;

	/**
	 * One instance feeds every outer replication, so changes through getExperimentConfiguration
	 * must be made before executeExperiment builds the experiments.
	 */
	private ExperimentConfiguration experimentConfiguration = new ExperimentConfiguration();

	/**
	 * Factory to create an processor that processes batches.
	 * 
	 * @return ParameterBlock
	 */
	protected abstract ParameterBlock getProcessorFactoryParameterBlock();

	/**
	 * Factory to create event time instrumenter observer.
	 */
	protected abstract EventTimeInstrumenterFactory<?> getEventTimeInstrumenterFactory();

	protected void addBatchPolicies(ParameterBlock params) {
		params.addSubBl("batchPolicies", experimentConfiguration.getBatchPolicies());
	}

	protected IValueFunction createValueFunction() {
		return experimentConfiguration.getFactory().create(experimentConfiguration.getValueFunctionConfiguration());
	}

	protected IValueFunction loadValueFunction(String file) {
		return experimentConfiguration.getFactory().load(file);
	}

	protected void addAttributes(BaseExperiment exp) {
		// do nothing -> may be overwritten
	}

	protected void addBlacklist(ParameterBlock params) {
		params.addSubBl("blacklist", experimentConfiguration.getBlacklist());
	}

	protected void addReward(ParameterBlock params) {
		params.addSubBlock("reward", experimentConfiguration.getReward());
	}

	protected void addPreprocessor(ParameterBlock params) {
		params.addSubBlock("preprocessor", experimentConfiguration.getPreprocessor());
	}

	/**
	 * Adds the value function and a new Actions block to params, and returns the value function so
	 * the caller can pair it with the experiment.
	 */
	protected IValueFunction addValueFunction(ParameterBlock params, int position) {

		IValueFunction valueFunction;
		if (loadValueFunctionDir != null) {
			if (loadOneValueFunction) {
				valueFunction = loadValueFunction(loadValueFunctionDir);
			} else {
				// dir is joined without a separator, so it must end with one. For example, dir
				// "out/", load "vf" and position 2 give "out/vf_2".
				valueFunction = loadValueFunction(dir + loadValueFunctionDir + "_" + position);
			}

		} else {
			valueFunction = createValueFunction();
		}

		params.addSubBlock("valueFunction", valueFunction);

		params.addSubBlock("actions", new Actions());

		return valueFunction;
	}

	protected void addProcessorHandler(ParameterBlock params) {
		params.addSubBlock("processorHandler", experimentConfiguration.getProcessorHandler());
	}

	protected TaskRuntimeInformationListener addListener(BaseExperiment exp) {
		TaskRuntimeInformationListener taskRTIListener = new TaskRuntimeInformationListener();
		exp.getExecutionController().addExecutionListener(taskRTIListener);
		return taskRTIListener;
	}

	/**
	 * The value function block is added last, after all other sub-blocks of the processor
	 * parameters.
	 */
	protected Pair<ParameterBlock, IValueFunction> getConfiguration(int position) {
		ParameterBlock params = getProcessorFactoryParameterBlock();
		addReward(params);
		addPreprocessor(params);
		addBlacklist(params);
		addProcessorHandler(params);
		addBatchPolicies(params);
		return new Pair<ParameterBlock, IValueFunction>(params, addValueFunction(
				params, position));
	}

	/**
	 * Builds one outer replication. For example, dir "out/", files "run" and position 3 write
	 * results under "out/run_3". With save "vf", the value function goes to "out/vf_3"; with no
	 * save option the save path is null.
	 */
	protected ThreadBaseExperiment createBaseExperiment(int position) throws URISyntaxException {
		BaseExperiment exp = new BaseExperiment();

		exp.setModelLocation(model);
		Pair<ParameterBlock, IValueFunction> config = getConfiguration(position);
		exp.setProcessorFactoryParameters(config.getFirstValue());

		// Each outer replication repeats the model innerReplications times.
		exp.setRepeatRuns(innerReplications);
		exp.setModelInstrumenterFactory(new ParameterizedFactory(
				getEventTimeInstrumenterFactory(),
				new ParameterBlock().addSubBl("length", dist)));

		exp.setTaskRunnerFactory(new ParameterizedFactory(
				new ParallelComputationTaskRunnerFactory(),
				new ParameterBlock().addSubBl("Number of used cores",
						innerCores)));

		// Runs end on whichever limit Util sets from steps and time.
		Util.addStopCriteria(exp, steps, time);

		// Called after the base setup, so an override sees and may change the finished settings.
		addAttributes(exp);

		// The listener is registered before the experiment runs and is handed to
		// ThreadBaseExperiment together with the experiment.
		TaskRuntimeInformationListener taskRTIListener = addListener(exp);

		return new ThreadBaseExperiment(exp, taskRTIListener, dir + files + "_"
				+ position, (saveValueFunctionDir != null ? dir
				+ saveValueFunctionDir + "_" + position : null),
				config.getSecondValue());
	}

	@Override
	public void addOptions(Options options) {
		ExperimentOptions.addDir(options);
		ExperimentOptions.addDist(options);
		ExperimentOptions.addFiles(options);
		ExperimentOptions.addInnerCores(options);
		ExperimentOptions.addInnerReplications(options);
		ExperimentOptions.addModel(options);
		ExperimentOptions.addOuterCores(options);
		ExperimentOptions.addOuterReplications(options);
		ExperimentOptions.addSteps(options);
		ExperimentOptions.addTime(options);
		ExperimentOptions.addLoadValueFunction(options);
		ExperimentOptions.addLoadOneFunction(options);
		ExperimentOptions.addSaveValueFunction(options);
	}

	@Override
	public void getValues(CommandLine line) throws URISyntaxException {
		// A missing required option makes getOptionValue return null. That fails here in new File,
		// or in Integer.valueOf with a NumberFormatException.
		dir = line.getOptionValue("dir");
		File file = new File(dir);
		// The output directory is created before any run writes to it.
		file.mkdirs();
		files = line.getOptionValue("files");
		model = new URI(line.getOptionValue("model"));
		outerReplications = Integer.valueOf(line.getOptionValue("outerReps"));
		innerReplications = Integer.valueOf(line.getOptionValue("innerReps"));
		time = Double.valueOf(line.getOptionValue("time"));
		steps = Integer.valueOf(line.getOptionValue("steps"));
		dist = Integer.valueOf(line.getOptionValue("dist"));
		outerCores = Integer.valueOf(line.getOptionValue("outerCores"));
		innerCores = Integer.valueOf(line.getOptionValue("innerCores"));

		// Both stay null when the option is absent, which turns off loading or saving.
		loadValueFunctionDir = line.getOptionValue("load");
		saveValueFunctionDir = line.getOptionValue("save");
		loadOneValueFunction = line.hasOption("loadOne");
	}

	/**
	 * Parse the command line arguments.
	 * 
	 * @param args
	 *            command line arguments
	 * @throws URISyntaxException
	 * @throws ParseException
	 */
	@Override
	public void setOptions(String[] args) throws URISyntaxException,
			ParseException {
		// add all options
		Options options = new Options();
		addOptions(options);

		// show help
		HelpFormatter formatter = new HelpFormatter();
		// The help text is printed on every call, before parsing, whatever the arguments are.
		formatter.printHelp("Simple Adaptive Simulator Experiments",
				"All options for simple experiments with the adaptive simulator.",
				options, "\n\n", true);

		CommandLineParser parser = new BasicParser();

		// parse command line arguments
		CommandLine line = parser.parse(options, args);
		getValues(line);
	}

	/**
	 * Execute the experiment.
	 */
	public void executeExperiment() throws URISyntaxException {
		// create thread pool
		ThreadPoolExecutor executor = new ThreadPoolExecutor(outerCores,
				outerCores * 1000, 100000L, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(1000));

		// execute experiment
		for (int i = 0; i < outerReplications; i++) {
			// Experiments are built one by one on the calling thread, so value functions are
			// loaded before their task is queued.
			executor.execute(createBaseExperiment(i));
		}

		try {
			// shutdown lets queued tasks finish. awaitTermination returns after 24 days even if
			// some runs are still going.
			executor.shutdown();
			executor.awaitTermination(24, TimeUnit.DAYS);
		} catch (InterruptedException e) {
			SimSystem.report(Level.SEVERE, e.toString());
			// An interrupt ends the whole process with status -1.
			System.exit(-1);
		}
	}

	/**
	 * Get the base directory (as string) of the current experiment.
	 * 
	 * @return base directory
	 */
	protected String getDIR() {
		return dir;
	}

	/**
	 * Get base name of the files.
	 * 
	 * @return base filename
	 */
	protected String getFILENAME() {
		return files;
	}

	/**
	 * Get number of outer replications.
	 * 
	 * @return number of outer replications
	 */
	protected int getNUM_OF_BASE_EXPERIMENTS() {
		return outerReplications;
	}

	/**
	 * Get number of inner replications.
	 * 
	 * @return number of inner replications
	 */
	protected int getReplications() {
		return innerReplications;
	}

	/**
	 * createBaseExperiment reads this value, and getValues overwrites it, so call this after
	 * setOptions and before executeExperiment.
	 */
	protected void setReplications(int replications) {
		this.innerReplications = replications;
	}

	/**
	 * Get maximal simulation time.
	 * 
	 * @return maximal simulation time
	 */
	protected double getSIM_END_TIME() {
		return time;
	}

	/**
	 * Get maximal number of simulation steps.
	 * 
	 * @return maximal number of simulation steps
	 */
	protected int getSIM_END_STEPS() {
		return steps;
	}

	/**
	 * Get number of distance between two evaluations.
	 * 
	 * @return number of distance between two evaluations
	 */
	protected int getSTEPS() {
		return dist;
	}

	public ExperimentConfiguration getExperimentConfiguration() {
		return experimentConfiguration;
	}
}
