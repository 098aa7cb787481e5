/*
 * Stand-in for the host framework's execution controller of an experiment: the listeners told
 * about finished runs.
 */
package org.jamesii.core.experiments;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jamesii.core.experiments.util.TaskRuntimeInformationListener;

public class ExecutionController {

  private final List<TaskRuntimeInformationListener> listeners = new CopyOnWriteArrayList<>();

  public void addExecutionListener(TaskRuntimeInformationListener listener) {
    listeners.add(listener);
  }

  List<TaskRuntimeInformationListener> getListeners() {
    return listeners;
  }
}
