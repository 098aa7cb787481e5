/*
 * Chooses actions at random, favouring untried ones: among the state's actions whose stored value
 * is exactly zero it picks uniformly, otherwise it picks any index below numOfActions. Its
 * generator is a Mersenne Twister seeded from System.nanoTime, not the simulator's shared
 * generator.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.core.math.random.generators.IRandom;
import org.jamesii.core.math.random.generators.mersennetwister.MersenneTwisterGeneratorFactory;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.IValueFunction;
import simulator.adaptive.valuefunction.frl.QLearning;

public class RandomSelection implements ISelectionStrategy {

  protected IRandom random = new MersenneTwisterGeneratorFactory().create(System.nanoTime());
  
  @Override
  public Integer nextAction(State state, IValueFunction actionValueFunction, int numOfActions) {
    if (!(actionValueFunction instanceof QLearning))
      throw new RuntimeException("text");
    QLearning q = (QLearning)actionValueFunction;
    List<Double> data = q.getValuesOfState(state);
    synchronized (actionValueFunction) {
      // prefer actions whose value is still zero
      List<Integer> zeroIndexes = new ArrayList<>();
      if (data != null) {
        for (int i=0; i<data.size(); i++) {
          // Double.compare ranks -0.0 below 0.0, so only positive zero matches, and NaN never
          // does.
          if (Double.compare(0d, data.get(i)) == 0) {
            zeroIndexes.add(i);
          }
        }
      }

      if (zeroIndexes.size() == 0) {
        // Values [0.0, 2.5, 0.0] yield 0 or 2, each with probability 1/2; with no zero entries any
        // action may come back.
        return random.nextInt(numOfActions);
      } else {
        return zeroIndexes.get((random.nextInt(zeroIndexes.size())));
      }
    }
  }

}
