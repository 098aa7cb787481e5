/*
 * Stand-in for the host framework's mediator, which holds the observers of an entity.
 */
package org.jamesii.core.observe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Mediator<E> {

  private final List<IObserver<E>> observers = new CopyOnWriteArrayList<>();

  public void register(IObserver<E> observer) {
    observers.add(observer);
  }

  public void unregister(IObserver<E> observer) {
    observers.remove(observer);
  }

  /** Tells every observer of the entity that it changed, with the hint. */
  public void notifyObservers(E entity, Object hint) {
    for (IObserver<E> observer : observers) {
      observer.update(entity, hint);
    }
  }

}
