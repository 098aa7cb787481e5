package simulator.adaptive.reward;

import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.reward.plugintype.RewardFactory;

/**
 * The factory for the {@link LogReward}, whose logarithm base is the parameter BASE; it rates
 * every processor.
 * 
 */
public class LogRewardFactory extends RewardFactory {

  private static final long serialVersionUID = 1L;

  public static final String BASE = "base";

  @Override
  public IReward create(ParameterBlock parameters) {
    Double base = parameters.getSubBlockValue(BASE);
    if (base == null) {
      SimSystem.report(Level.INFO, "No base given for the log reward. Thus set base = e.");
      base = Math.E;
    }
    return new LogReward(base);
  }

  @Override
  public int supportsParameters(ParameterBlock parameters) {
    return 1;
  }

}
