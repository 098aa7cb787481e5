/*
 * Stand-in simulator factory whose simulators do little work per step.
 */
package org.jamesii.standin;

public class FastSimulatorFactory extends StandInSimulatorFactory {

  private static final long serialVersionUID = 1L;

  @Override
  protected int getWorkPerSize() {
    return 1;
  }
}
