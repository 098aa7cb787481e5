/*
 * Replays a fixed list of actions in order, ignoring state and value function, and wraps to the
 * start after the last entry.
 */
package simulator.adaptive.valuefunction.frl.strategy;

import java.util.List;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.IValueFunction;

public class StaticSelection implements ISelectionStrategy {

  protected List<Integer> sequence;
  /**
   * Cursor into the sequence, kept across calls on this instance.
   */
  protected int i = 0;
  
  public StaticSelection(List<Integer> sequence) {
    this.sequence = sequence;
  }
  
  @Override
  public Integer nextAction(State state, IValueFunction actionValueFunction, int numOfActions) {
    // With three entries, calls return entries 0, 1, 2, 0, 1, ...
    if (this.i >= this.sequence.size()) {
      this.i = this.i % this.sequence.size();
    }
    return this.sequence.get(this.i++);
  }

}
