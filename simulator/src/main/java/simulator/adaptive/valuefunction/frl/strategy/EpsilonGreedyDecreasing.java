/*
 * Chooses an action for a state by epsilon-greedy selection over a QLearning value function. The
 * chance of a random action falls as the state's summed visit counts grow. Counts and values are
 * read from the QLearning object, and the choice is made while holding its monitor.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.util.List;

import org.jamesii.SimSystem;
import org.jamesii.core.math.random.generators.IRandom;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.IValueFunction;
import simulator.adaptive.valuefunction.frl.QLearning;

public class EpsilonGreedyDecreasing implements ISelectionStrategy {

  protected IRandom random = SimSystem.getRNGGenerator().getNextRNG();
  /**
   * Numerator of the exploration probability, not a probability itself; it is divided by the total
   * visit count.
   */
  protected int epsilon = 5;
  
  public EpsilonGreedyDecreasing(int epsilon) {
    this.epsilon = epsilon;
  }
  
  @Override
  public Integer nextAction(State state, IValueFunction actionValueFunction, int numOfActions) {
    if (!(actionValueFunction instanceof QLearning))
      throw new RuntimeException("text");
    QLearning q = (QLearning)actionValueFunction;
    int num = 0; 
    // Per-action visit counts for the state; null skips to the uniform random choice at the end.
    List<Integer> numbers = q.getNumbersOfState(state);
    synchronized (q) {
      if (numbers != null) {
        // Summing gives total visits; e.g. counts [20, 30] give 50, so with epsilon 5 the greedy
        // branch runs when the draw is at least 0.1.
        for (int n: numbers) {
          num += n;
        }
        // exploration probability shrinks with the number of visits of the state
        if(Double.compare(random.nextDouble(), epsilon / (double) num) >= 0) {
          List<Double> values = q.getValuesOfState(state);
          int index = 0;
          // Keeps the first index holding the highest value; ties keep the earlier index, and
          // infinite or NaN entries after index 0 are skipped.
          for(int i = 1; i < values.size(); i++) {
            if (!Double.isInfinite(values.get(i)) && !Double.isNaN(values.get(i)))  {
              if (values.get(i).compareTo(values.get(index)) > 0) {
                index = i;
              }
            }
          }
          return index;
        }
      }
    } 
    // Reached when the state has no counts or the draw fell below the threshold.
    return random.nextInt(numOfActions);
  }

}
