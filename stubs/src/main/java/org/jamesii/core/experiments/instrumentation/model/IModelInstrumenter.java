/*
 * Stand-in for the host framework's model instrumenter, which attaches observers to a model.
 */
package org.jamesii.core.experiments.instrumentation.model;

import java.util.List;

import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.model.IModel;
import org.jamesii.core.observe.IObserver;

public interface IModelInstrumenter {

  void instrumentModel(IModel model, IComputationTask task);

  List<? extends IObserver<?>> getInstantiatedObservers();
}
