package simulator.adaptive.preprocessor;

import java.util.List;

import simulator.adaptive.State;

/**
 * This class belongs to the adaptive layer. It allows to preprocess a list of
 * measured {@link State}s that has been aggregated for a fixed time interval.
 * The preprocessor must then certainly also aggregate all these states into one
 * state or create the average ...<br />
 * The resulting new state can be returned by this class.
 * 
 * 
 * @see IAdaptiveCurator
 * @see AbstractPreprocessor
 * 
 */
public interface IPreprocessor {

  /**
   * This is the main method of this class. It takes the (fixed number of)
   * received states (e.g., by an {@link IAggregator}) and process these to
   * return one new {@link State}.
   * 
   * @param tau
   *          the list of the old and new received states
   * 
   * @return the {@link State} calculated based on the aggregated states
   */
  public State preprocess(List<State> tau);

}
