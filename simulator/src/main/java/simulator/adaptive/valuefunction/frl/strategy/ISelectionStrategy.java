/*
 * Contract for choosing the index of the next action for a state, given a value function and the
 * number of actions.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.io.Serializable;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.IValueFunction;

public interface ISelectionStrategy extends Serializable {
  Integer nextAction(State state, IValueFunction actionValueFunction, int numOfActions);
}
