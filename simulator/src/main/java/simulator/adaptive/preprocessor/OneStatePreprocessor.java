package simulator.adaptive.preprocessor;

import java.util.List;

import simulator.adaptive.State;

/**
 * This class belongs to the adaptive layer. It loses all received information
 * and just returns an empty state.
 * 
 * @see AbstractPreprocessor
 * 
 */
public class OneStatePreprocessor extends AbstractPreprocessor {

  public OneStatePreprocessor() {
    // No aggregator is needed, so getAggregator() returns null here.
    super(null); // just a dummy
  }

  @Override
  public State preprocess(List<State> tau) {
    // Ignores tau and leaves it unchanged; each call returns a new empty state.
    return new State();
  }

}
