package experiments.util;

import org.jamesii.core.experiments.BaseExperiment;

/**
 * Helpers for setting up experiments.
 * 
 */
public final class Util {

  private Util() {
  }

  /**
   * A run ends after the given number of steps or at the given simulation time, whichever comes
   * first.
   */
  public static void addStopCriteria(BaseExperiment exp, int steps, double time) {
    exp.setStopPolicy((doneSteps, reachedTime) -> doneSteps >= steps || reachedTime >= time);
  }
}
