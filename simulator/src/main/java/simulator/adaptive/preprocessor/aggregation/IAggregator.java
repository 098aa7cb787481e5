package simulator.adaptive.preprocessor.aggregation;

import java.util.List;

import simulator.adaptive.State;

/**
 * This interface allows to aggregate the {@link State}s that have been received
 * in a certain interval into one {@link State} each. This is necessary, such
 * that the {@link IPreprocessor} has afterwards only to process one new
 * {@link State} at each given time interval.
 * 
 * @see AverageAggregator
 * @see NoAggregator
 * @see IPreprocessor
 * 
 */
public interface IAggregator {

  /**
   * This method takes a {@link List} of received {@link State}s and returns one
   * aggregated {@link State}.
   * 
   * @param states
   *          the given states
   * 
   * @return the aggregated {@link State}
   */
  public State getAggregatedState(List<State> states);

}
