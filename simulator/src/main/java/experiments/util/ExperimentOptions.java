/*
 * Registers the experiments' command line options with Apache Commons CLI, one static method per
 * option, so each experiment adds only the options it reads. Each option takes a value except
 * loadOne, which is a flag. The options only record names and descriptions, so values are parsed
 * and checked by the experiment that reads them.
 */
package experiments.util;

import org.apache.commons.cli.Options;

/**
 * The command line options of the experiments. None is marked required: a missing value fails
 * where the experiment reads it.
 * 
 */
public final class ExperimentOptions {

  /**
   * Only static helpers; no instances.
   */
  private ExperimentOptions() {
  }

  public static void addDir(Options options) {
    // Tests pass the temporary directory followed by File.separator here.
    options.addOption("dir", true, "directory of the result files (ends with a separator)");
  }

  public static void addFiles(Options options) {
    options.addOption("files", true, "base name of the result files");
  }

  public static void addModel(Options options) {
    options.addOption("model", true, "URI of the model");
  }

  public static void addOuterReplications(Options options) {
    options.addOption("outerReps", true, "number of outer replications");
  }

  public static void addInnerReplications(Options options) {
    options.addOption("innerReps", true, "number of inner replications (runs)");
  }

  public static void addTime(Options options) {
    options.addOption("time", true, "maximum simulation time of a run");
  }

  public static void addSteps(Options options) {
    // Parsed as a number when read; ExperimentsTest expects a NumberFormatException for "many".
    options.addOption("steps", true, "maximum number of steps of a run");
  }

  public static void addDist(Options options) {
    // Same meaning as the LENGTH parameter of EventTimeInstrumenterFactory.
    options.addOption("dist", true, "number of steps between two runtime records");
  }

  public static void addOuterCores(Options options) {
    options.addOption("outerCores", true, "number of cores for the outer replications");
  }

  public static void addInnerCores(Options options) {
    options.addOption("innerCores", true, "number of cores for the inner replications");
  }

  public static void addLoadValueFunction(Options options) {
    // Tests save under a base name and load the same base name; with loadOne a full file path is
    // given instead.
    options.addOption("load", true, "base name of the value functions to load");
  }

  public static void addLoadOneFunction(Options options) {
    // false means the option takes no value; only its presence counts.
    options.addOption("loadOne", false, "load the file given by -load for every replication");
  }

  public static void addSaveValueFunction(Options options) {
    options.addOption("save", true, "base name of the value functions to save");
  }
}
