package simulator.adaptive.preprocessor.aggregation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.jamesii.SimSystem;

import simulator.adaptive.State;

/**
 * This class belongs to the adaptive layer. It simply calculates the average of
 * all numerical values.
 * 
 * @see IAggregator
 * 
 */
public class AverageAggregator implements IAggregator {

  /**
   * Collects the numeric values per key across all states; each non-numeric value is skipped with
   * its own warning.
   */
  private Map<String, List<Number>> groupData(List<State> states) {

    Map<String, List<Number>> groupedData = new HashMap<String, List<Number>>();

    for (State state : states) {
      for (Map.Entry<String, Object> e : state.getData().entrySet()) {
        if (e.getValue() instanceof Number) {
          List<Number> objects = groupedData.get(e.getKey());
          // if not existent, then create the list for this value
          if (objects == null) {
            objects = new ArrayList<Number>();
            groupedData.put(e.getKey(), objects);
          }

          // and add the current value to the list
          objects.add((Number) e.getValue());
        } else {
          String msg = "The data with the key " + e.getKey()
              + " is not added to the aggregated state, because it is "
              + "not numerical! (value = " + e.getValue() + ")";
          SimSystem.report(Level.WARNING, msg);
        }
      }
    }

    return groupedData;
  }

  /**
   * Empties the passed list after reading it, so the list must be mutable and the caller loses its
   * contents; an empty input yields an empty state.
   */
  @Override
  public State getAggregatedState(List<State> states) {

    // get the grouped data for all of the received states
    Map<String, Object> newData = new HashMap<String, Object>();

    // now create the average values
    for (Map.Entry<String, List<Number>> e : this.groupData(states).entrySet()) {
      // A key missing from some states is averaged only over the states that have it, e.g. values
      // 2 and 4 out of three states give 3.0.
      Double avg = 0d;
      for (Number n : e.getValue()) {
        avg += n.doubleValue();
      }
      // No list is empty, since a key is only added with its first value, so this never divides by
      // zero.
      avg /= e.getValue().size();
      newData.put(e.getKey(), avg);
    }

    // cleanup
    states.clear();

    return new State(newData);
  }

}
