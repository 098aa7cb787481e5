package simulator.adaptive;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A state observed by the adaptive processor: named values, and the wall-clock time at which the
 * state was made. Two states are equal when their data are equal.
 * 
 */
public class State implements Serializable {

  private static final long serialVersionUID = 1L;

  private Map<String, Object> data;

  /**
   * Wall-clock milliseconds at creation.
   */
  private final long time = System.currentTimeMillis();

  public State() {
    this(new HashMap<String, Object>());
  }

  public State(Map<String, Object> data) {
    this.data = data;
  }

  public Map<String, Object> getData() {
    return data;
  }

  public void setData(Map<String, Object> data) {
    this.data = data;
  }

  public long getTime() {
    return time;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof State && data.equals(((State) obj).data);
  }

  @Override
  public int hashCode() {
    return data.hashCode();
  }

  @Override
  public String toString() {
    return data.toString();
  }
}
