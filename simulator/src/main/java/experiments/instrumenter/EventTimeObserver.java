package experiments.instrumenter;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.core.observe.IObserver;

/**
 * Counts the steps of a run (one update per step) and every {@code length} steps records the
 * wall-clock milliseconds since the run started, that is since this observer was made.
 * 
 */
public class EventTimeObserver<E> implements IObserver<E> {

  private final long start = System.currentTimeMillis();

  private final int length;

  private long steps;

  private final List<Long> runtimes = new ArrayList<>();

  public EventTimeObserver(int length) {
    this.length = length;
  }

  @Override
  public void update(E entity) {
    steps++;
    if (steps % length == 0) {
      runtimes.add(System.currentTimeMillis() - start);
    }
  }

  @Override
  public void update(E entity, Object hint) {
    update(entity);
  }

  public List<Long> getRuntimes() {
    return runtimes;
  }
}
