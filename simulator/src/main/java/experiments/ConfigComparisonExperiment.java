/*
 * Runs a list of simulator configurations one after another on the same model and writes the
 * measured event times of each to its own CSV file. setOptions must run before execute, because
 * getValues fills every field that getBaseExperiment and execute read (model, cores, dist,
 * replications, steps, time, dir and files). For each configuration, execute builds a
 * BaseExperiment and attaches a TaskRuntimeInformationListener to collect the model observers. It
 * runs the experiment and turns each EventTimeObserver's runtimes into one result row. After all
 * runs it writes the text of every configuration, in list order, to a "_configs" file.
 */
package experiments;

import experiments.instrumenter.EventTimeInstrumenterFactory;
import experiments.instrumenter.EventTimeObserver;
import experiments.util.ExperimentOptions;
import experiments.util.IProgramOptions;
import experiments.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.jamesii.core.experiments.BaseExperiment;
import org.jamesii.core.experiments.taskrunner.parallel.ParallelComputationTaskRunnerFactory;
import org.jamesii.core.experiments.util.TaskRuntimeInformationListener;
import org.jamesii.core.observe.IObserver;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.parameters.ParameterizedFactory;
import org.jamesii.core.util.misc.CSVWriter;

/**
 * 
 * Base class for comparing several configurations and run the comparison
 * experiments with simple parameters.
 * 
 * A comparison experiment extends this class, and calls the methods setOptions
 * and execute.
 * 
 */
public abstract class ConfigComparisonExperiment implements IProgramOptions {

	/**
	 * Number of runs of each configuration, read from the "innerReps" option and passed to
	 * setRepeatRuns.
	 */
	private int replications;

	private int steps;

	private double time;

	/**
	 * Passed to the event time instrumenter as its "length" parameter.
	 */
	private int dist;

	/**
	 * Read from "innerCores" and handed to the parallel task runner as "Number of used cores".
	 */
	private int cores;

	private String dir;

	private String files;

	private URI model;

	/**
	 * Each block becomes the processor factory parameters of one experiment, and its position in
	 * the list fixes the index in its result file name.
	 */
	protected abstract List<ParameterBlock> getConfigurations();

	protected abstract EventTimeInstrumenterFactory<?> getEventTimeInstrumenterFactory();

	protected BaseExperiment getBaseExperiment(ParameterBlock params)
			throws URISyntaxException {
		BaseExperiment exp = new BaseExperiment();
		exp.setModelLocation(model);
		// The default stop time is set to infinity so that it does not end runs before the stop
		// criteria that Util.addStopCriteria adds from steps and time.
		exp.setDefaultSimStopTime(Double.POSITIVE_INFINITY);

		exp.setProcessorFactoryParameters(params);

		exp.setTaskRunnerFactory(new ParameterizedFactory(
				new ParallelComputationTaskRunnerFactory(),
				new ParameterBlock().addSubBl("Number of used cores", cores)));

		exp.setModelInstrumenterFactory(new ParameterizedFactory(
				getEventTimeInstrumenterFactory(),
				new ParameterBlock().addSubBl("length", dist)));

		exp.setRepeatRuns(replications);
		Util.addStopCriteria(exp, steps, time);

		return exp;
	}

	@Override
	public void addOptions(Options options) {
		ExperimentOptions.addDir(options);
		ExperimentOptions.addDist(options);
		ExperimentOptions.addFiles(options);
		ExperimentOptions.addInnerCores(options);
		ExperimentOptions.addInnerReplications(options);
		ExperimentOptions.addModel(options);
		ExperimentOptions.addSteps(options);
		ExperimentOptions.addTime(options);
	}

	@Override
	public void getValues(CommandLine line) throws URISyntaxException {
		dir = line.getOptionValue("dir");
		// The directory and any missing parents are created here, so that execute can later open
		// its output files inside it.
		File file = new File(dir);
		file.mkdirs();
		files = line.getOptionValue("files");
		model = new URI(line.getOptionValue("model"));
		// A missing or non-numeric value makes this conversion throw, which aborts getValues
		// partway through.
		replications = Integer.valueOf(line.getOptionValue("innerReps"));
		time = Double.valueOf(line.getOptionValue("time"));
		steps = Integer.valueOf(line.getOptionValue("steps"));
		dist = Integer.valueOf(line.getOptionValue("dist"));
		cores = Integer.valueOf(line.getOptionValue("innerCores"));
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
		Options options = new Options();
		addOptions(options);

		// show help
		HelpFormatter formatter = new HelpFormatter();
		// The help text is printed on every call, before the arguments are parsed and whatever
		// they contain.
		formatter.printHelp("Configuration Comparison Experiments",
				"All options for simple experiments to compare the performance of simulator configurations.", options, "\n\n", true);

		CommandLineParser parser = new BasicParser();

		// parse command line arguments
		CommandLine line = parser.parse(options, args);

		// The fields are filled only here, after a successful parse; if parse throws, they keep
		// their earlier values.
		getValues(line);
	}

	/**
	 * Execute the comparison experiments.
	 * 
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public void execute() throws URISyntaxException, IOException {
		List<ParameterBlock> configurations = getConfigurations();

		for (int i = 0; i < configurations.size(); i++) {
			BaseExperiment exp = getBaseExperiment(configurations.get(i));

			// The listener is registered before exp.execute() so that it sees the observers of
			// every replication.
			TaskRuntimeInformationListener taskRTIListener = new TaskRuntimeInformationListener();
			exp.getExecutionController().addExecutionListener(taskRTIListener);

			exp.execute();

			// There is one row per model observer; rows of observers that are not
			// EventTimeObserver stay null.
			Object[][] results = new Object[taskRTIListener
					.getAllModelObservers().size()][];

			for (int j = 0; j < taskRTIListener.getAllModelObservers().size(); j++) {
				IObserver<?> observer = (IObserver<?>) taskRTIListener
						.getAllModelObservers().get(j);
				if (observer instanceof EventTimeObserver) {
					EventTimeObserver<?> eventTimeObserver = (EventTimeObserver<?>) observer;
					results[j] = eventTimeObserver.getRuntimes().toArray();
					// toArray has already copied the runtimes into the row, so clearing the
					// observer's list does not change the written results.
					eventTimeObserver.getRuntimes().clear();
				}
			}

			// The index matches the position in configurations. For example, dir "out", files
			// "cmp" and i 0 give "out/cmp_0", which pairs with line 1 of the _configs file.
			CSVWriter.writeResult(results, dir + File.separator + files + "_" + i);
		}

		// This file is written only after every configuration has run, so an exception in any run
		// leaves it unwritten.
		FileWriter file = new FileWriter(dir + File.separator + files + "_configs");
		BufferedWriter buffer = new BufferedWriter(file);

		for (ParameterBlock config : configurations) {
			buffer.write(config.toString());
			buffer.newLine();
		}

		// Closing the buffered writer flushes the lines it holds into the file.
		buffer.close();
		file.close();

	}

	/**
	 * Get number of replications for each configuration.
	 * 
	 * @return number of replications
	 */
	protected int getREPLICATIONS() {
		return replications;
	}

	protected int getSIM_END_STEPS() {
		return steps;
	}

	protected double getSIM_END_TIME() {
		return time;
	}

	protected int getSTEPS() {
		return dist;
	}

	protected int getCORES() {
		return cores;
	}

	protected String getDIR() {
		return dir;
	}

	protected String getFILENAME() {
		return files;
	}
}
