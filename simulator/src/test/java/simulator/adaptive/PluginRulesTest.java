/*
 * Checks three kinds of adaptive plug-in: the step-count batch policy, identity preprocessing with
 * and without an average aggregator, and the step-rate rewards. Most plug-ins are built through
 * their factories from a ParameterBlock, and SimpleReward is built directly. Two helpers build the
 * state batches: states(n) for counting, and madeAgo for states whose timestamps lie a set span
 * apart.
 */
package simulator.adaptive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jamesii.core.parameters.ParameterBlock;
import org.junit.jupiter.api.Test;

import simulator.adaptive.batchpolicy.IBatchPolicy;
import simulator.adaptive.batchpolicy.StepBatchPolicyFactory;
import simulator.adaptive.preprocessor.IdentityPreprocessorFactory;
import simulator.adaptive.preprocessor.aggregation.AverageAggregatorFactory;
import simulator.adaptive.reward.LogRewardFactory;
import simulator.adaptive.reward.SimpleReward;

class PluginRulesTest {

  private static List<State> states(int n) {
    // nCopies repeats one State instance and gives an immutable list, so it is wrapped in an
    // ArrayList that the called code may change.
    return new ArrayList<>(Collections.nCopies(n, new State()));
  }

  /** A state made the given milliseconds ago. */
  private static State madeAgo(long milliseconds) {
    // The timestamp is fixed once, when madeAgo is called, so getTime returns the same value
    // however often it is read.
    long time = System.currentTimeMillis() - milliseconds;
    return new State() {
      private static final long serialVersionUID = 1L;

      @Override
      public long getTime() {
        return time;
      }
    };
  }

  @Test
  void stepBatchPolicyStartsNextBatchAfterItsSteps() {
    IBatchPolicy three = new StepBatchPolicyFactory().create(new ParameterBlock().addSubBl("numOfSteps", 3));
    assertFalse(three.nextBatch(states(2)));
    assertTrue(three.nextBatch(states(3)));
    // With no numOfSteps in the block the threshold is 10, as the 9/10 pair below shows.
    IBatchPolicy standard = new StepBatchPolicyFactory().create(new ParameterBlock());
    assertFalse(standard.nextBatch(states(9)));
    assertTrue(standard.nextBatch(states(10)));
  }

  @Test
  void averageAggregationAveragesNumbersPerKeyAndEmptiesTheBatch() {
    // Per key, a averages 2 and 4.0 to 3.0 and b averages 1 and 3 to 2.0; Integer and Double are
    // mixed, and the text value under "name" leaves no key in the result.
    List<State> tau = new ArrayList<>(List.of(new State(Map.of("a", 2, "name", "x")), new State(Map.of("a", 4.0, "b", 1)),
        new State(Map.of("b", 3))));
    State state = new IdentityPreprocessorFactory()
        .create(new ParameterBlock().addSubBl("aggregator", AverageAggregatorFactory.class.getName()))
        .preprocess(tau);
    assertEquals(new State(Map.of("a", 3.0, "b", 2.0)), state);
    // The preprocessor empties the batch it was given.
    assertTrue(tau.isEmpty());
  }

  @Test
  void noAggregatorWithoutFactoryKeepsLastState() {
    State last = new State(Map.of("a", 1));
    List<State> tau = new ArrayList<>(List.of(new State(Map.of("a", 0)), last));
    assertSame(last, new IdentityPreprocessorFactory().create(new ParameterBlock()).preprocess(tau));
  }

  @Test
  void rewardsRateStepsPerTime() {
    // The first state is 500 ms older than the second, so the batch spans about half a second.
    List<State> twoInHalfSecond = List.of(madeAgo(500), new State());
    // The tolerance absorbs the few milliseconds that pass between madeAgo and the second new
    // State().
    assertEquals(4e6, new SimpleReward().getReward(twoInHalfSecond), 1e5);
    // 2000 steps per 500 ms: log(5) / log(2)
    double reward = new LogRewardFactory().create(new ParameterBlock().addSubBl("base", 2.0))
        .getReward(twoInHalfSecond);
    assertEquals(Math.log(5) / Math.log(2), reward, 0.05);
  }
}
