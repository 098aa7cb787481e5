package experiments.util;

import java.util.List;

import org.jamesii.core.experiments.BaseExperiment;
import org.jamesii.core.experiments.util.TaskRuntimeInformationListener;
import org.jamesii.core.observe.IObserver;
import org.jamesii.core.util.misc.CSVWriter;

import experiments.instrumenter.EventTimeObserver;
import simulator.adaptive.valuefunction.IValueFunction;

/**
 * One outer replication of an adaptive experiment, run on a thread: executes the experiment,
 * writes the runtimes of its runs to the result file (one row per run) and saves the value
 * function when a save path is given.
 * 
 */
public class ThreadBaseExperiment implements Runnable {

  private BaseExperiment experiment;

  private TaskRuntimeInformationListener listener;

  private String resultFile;

  private String saveFile;

  private IValueFunction valueFunction;

  public ThreadBaseExperiment(BaseExperiment experiment, TaskRuntimeInformationListener listener,
      String resultFile, String saveFile, IValueFunction valueFunction) {
    this.experiment = experiment;
    this.listener = listener;
    this.resultFile = resultFile;
    this.saveFile = saveFile;
    this.valueFunction = valueFunction;
  }

  @Override
  public void run() {
    experiment.execute();

    List<IObserver<?>> observers = listener.getAllModelObservers();
    Object[][] results = new Object[observers.size()][];
    for (int j = 0; j < observers.size(); j++) {
      if (observers.get(j) instanceof EventTimeObserver) {
        results[j] = ((EventTimeObserver<?>) observers.get(j)).getRuntimes().toArray();
      }
    }
    CSVWriter.writeResult(results, resultFile);

    if (saveFile != null) {
      valueFunction.save(saveFile);
    }
  }
}
