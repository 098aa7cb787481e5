/*
 * Chooses an action for a state with a fixed exploration probability. With chance epsilon it
 * returns a uniform random action, otherwise the highest-valued action of the QLearning value
 * function, scanned while holding that object's monitor.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.util.List;

import org.jamesii.SimSystem;
import org.jamesii.core.math.random.generators.IRandom;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.IValueFunction;
import simulator.adaptive.valuefunction.frl.QLearning;

public class EpsilonGreedySelection implements ISelectionStrategy {

  protected IRandom random = SimSystem.getRNGGenerator().getNextRNG();
  protected double epsilon;
  
  public EpsilonGreedySelection(double epsilon) {
    this.epsilon = epsilon;
  }
  
  @Override
  public Integer nextAction(State state, IValueFunction actionValueFunction, int numOfActions) {
    if (!(actionValueFunction instanceof QLearning))
      throw new RuntimeException("text");
    QLearning q = (QLearning)actionValueFunction;
    // A draw at or above epsilon takes the greedy branch, so epsilon 0.1 explores about one call
    // in ten.
    if(Double.compare(random.nextDouble(), epsilon) >= 0) {
      List<Double> values = q.getValuesOfState(state);
      synchronized (q) {
        // A state with no stored values falls back to a uniform random action.
        if (values == null) {
          return random.nextInt(numOfActions);
        }
        int index = 0;
        // Keeps the first index of the highest value, skipping infinite or NaN entries after index
        // 0.
        for(int i = 1; i < values.size(); i++) {
          if (!Double.isInfinite(values.get(i)) && !Double.isNaN(values.get(i)))  {
            if (values.get(i).compareTo(values.get(index)) > 0) {
              index = i;
            }
          }
        }
        return index;
      }
    } else {
      return random.nextInt(numOfActions);
    }
  }

}
