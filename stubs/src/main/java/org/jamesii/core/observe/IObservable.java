/*
 * Stand-in for the host framework's observable entity.
 */
package org.jamesii.core.observe;

public interface IObservable {

  void registerObserver(IObserver<?> observer);
}
