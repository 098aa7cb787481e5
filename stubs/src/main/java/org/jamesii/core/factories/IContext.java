/*
 * Stand-in for the host framework's context type: the computation a created instance belongs to.
 */
package org.jamesii.core.factories;

public interface IContext {

  /** Called by Factory.setInstanceContext; a context that keeps no parent ignores it. */
  default void setContext(IContext context) {
  }
}
