/*
 * Stand-in for the host framework's listener that collects what the runs of an experiment
 * observed: the model observers of every finished run, in the order the runs finished.
 */
package org.jamesii.core.experiments.util;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.core.observe.IObserver;

public class TaskRuntimeInformationListener {

  private final List<IObserver<?>> modelObservers = new ArrayList<>();

  /** Called by the experiment when a run has finished. */
  public synchronized void runFinished(List<? extends IObserver<?>> observers) {
    modelObservers.addAll(observers);
  }

  public synchronized List<IObserver<?>> getAllModelObservers() {
    return new ArrayList<>(modelObservers);
  }
}
