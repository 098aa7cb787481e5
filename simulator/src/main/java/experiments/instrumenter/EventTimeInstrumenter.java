/*
 * Registers a new EventTimeObserver with the given record length on each model it instruments and
 * keeps every observer in one list. getInstantiatedObservers returns them in instrumentation
 * order. Each model must implement IObservable, or the cast throws a ClassCastException.
 */
package experiments.instrumenter;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.core.experiments.instrumentation.model.IModelInstrumenter;
import org.jamesii.core.experiments.tasks.IComputationTask;
import org.jamesii.core.model.IModel;
import org.jamesii.core.observe.IObservable;

/**
 * Attaches an {@link EventTimeObserver} to each model it instruments.
 * 
 */
public class EventTimeInstrumenter<E> implements IModelInstrumenter {

  private final int length;

  private final List<EventTimeObserver<E>> observers = new ArrayList<>();

  public EventTimeInstrumenter(int length) {
    this.length = length;
  }

  @Override
  public void instrumentModel(IModel model, IComputationTask task) {
    EventTimeObserver<E> observer = new EventTimeObserver<>(length);
    ((IObservable) model).registerObserver(observer);
    observers.add(observer);
  }

  @Override
  public List<EventTimeObserver<E>> getInstantiatedObservers() {
    // Returns the same list that later instrumentModel calls keep adding to.
    return observers;
  }
}
