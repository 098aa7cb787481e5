/*
 * Stand-in for the host framework's observer.
 */
package org.jamesii.core.observe;

public interface IObserver<E> {

  void update(E entity);

  void update(E entity, Object hint);
}
