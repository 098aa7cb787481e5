package simulator.adaptive.preprocessor.aggregation;

import java.util.List;

import simulator.adaptive.State;

/**
 * This class belongs to the adaptive layer. It does not perform any real
 * aggregation, but just returns the last {@link State} in the list.
 * 
 * @see IAggregator
 * 
 */
public class NoAggregator implements IAggregator {

  @Override
  public State getAggregatedState(List<State> states) {
    // Returns the last state as is; an empty list throws IndexOutOfBoundsException.
    return states.get(states.size() - 1);
  }

}
