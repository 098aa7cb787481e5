/*
 * Stand-in simulator factory whose simulators do ten times the work per step of the fast ones.
 */
package org.jamesii.standin;

public class SlowSimulatorFactory extends StandInSimulatorFactory {

  private static final long serialVersionUID = 1L;

  @Override
  protected int getWorkPerSize() {
    return 10;
  }
}
