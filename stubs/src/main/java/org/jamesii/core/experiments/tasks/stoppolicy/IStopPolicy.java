/*
 * Stand-in for the host framework's stop criteria of a run.
 */
package org.jamesii.core.experiments.tasks.stoppolicy;

public interface IStopPolicy {

  /** True when a run that made the given steps and reached the given time is to stop. */
  boolean hasReachedEnd(long steps, double time);
}
