/*
 * Checks QLearning's update arithmetic, its locking in finish, recovery from unreadable files, the
 * action-selection strategies, and saving and loading of QLearning and AssociativeFunction. The
 * tests share the states s0 (no values) and s1 (x = 1.0), one ComputationTask as context and a
 * fresh temporary directory. Every function is given its number of actions through init before
 * addEntry or nextAction is called. Entries take effect with a delay: an entry is updated when the
 * next one arrives, or on finish.
 */
package simulator.adaptive.valuefunction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jamesii.core.experiments.tasks.ComputationTask;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.simspex.adaptiverunner.policies.EpsilonGreedyFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.arl.AssociativeFunction;
import simulator.adaptive.valuefunction.arl.AssociativeFunctionFactory;
import simulator.adaptive.valuefunction.frl.QLearning;
import simulator.adaptive.valuefunction.frl.QLearningFactory;
import simulator.adaptive.valuefunction.frl.strategy.EpsilonGreedyDecreasing;
import simulator.adaptive.valuefunction.frl.strategy.EpsilonGreedyDecreasingFactory;
import simulator.adaptive.valuefunction.frl.strategy.EpsilonGreedySelection;
import simulator.adaptive.valuefunction.frl.strategy.RandomSelection;
import simulator.adaptive.valuefunction.frl.strategy.RandomSelectionFactory;
import simulator.adaptive.valuefunction.frl.strategy.StaticSelection;
import simulator.adaptive.valuefunction.frl.strategy.StaticSelectionFactory;
import simulator.adaptive.valuefunction.plugintype.ValueFunctionFactory;

class ValueFunctionTest {

  private final State s0 = new State();

  private final State s1 = new State(Map.of("x", 1.0));

  private final IContext context = new ComputationTask();

  /**
   * JUnit creates a new directory for each test and deletes it afterwards.
   */
  @TempDir
  File dir;

  @Test
  void qLearningUpdatesWithRunningMeanOfDiscountedTargets() {
    // 0.5 is the discount that the traced values below use.
    QLearning q = new QLearning(0.5, null);
    q.init(2);
    q.addEntry(s0, 1, 4.0, context);
    // This second entry is what updates the first one, with s1 as successor, whose values are
    // still all 0.
    q.addEntry(s1, 0, 2.0, context);
    // 0 + 1/1 * (4 + 0.5 * 0 - 0)
    assertEquals(List.of(0.0, 4.0), q.getValuesOfState(s0));
    q.addEntry(s0, 1, 6.0, context);
    // s1: 0 + (2 + 0.5 * 4 - 0) = 4
    assertEquals(List.of(4.0, 0.0), q.getValuesOfState(s1));
    q.finish(context);
    // s0: 4 + 1/2 * (6 - 4) = 5, without discounted successor
    assertEquals(List.of(0.0, 5.0), q.getValuesOfState(s0));
    // Action 1 of s0 has been updated twice: once by the entry for s1 and once by finish.
    assertEquals(List.of(0, 2), q.getCounter(s0));
    // Nothing is pending after the first finish, so a second one changes neither values nor
    // counts.
    q.finish(context);
    assertEquals(List.of(0, 2), q.getCounter(s0));
  }

  @Test
  void qLearningFinishWaitsForTheFunctionsLock() throws Exception {
    QLearning q = new QLearning(0.5, null);
    q.init(2);
    q.addEntry(s0, 1, 4.0, context);
    Thread finisher = new Thread(() -> q.finish(context));
    // Holding q's monitor makes a finish that synchronizes on q block until this block ends.
    synchronized (q) {
      finisher.start();
      // The loop also stops on TERMINATED, so a finish that takes no lock fails the assertion
      // below instead of hanging.
      while (finisher.getState() != Thread.State.BLOCKED
          && finisher.getState() != Thread.State.TERMINATED) {
        Thread.sleep(1);
      }
      // addEntry holds this lock while it changes the shared maps.
      assertEquals(Thread.State.BLOCKED, finisher.getState());
    }
    finisher.join();
    // Once the lock is released, finish applies the pending entry without a successor: 0 + 1/1 *
    // (4 - 0) = 4.
    assertEquals(List.of(0.0, 4.0), q.getValuesOfState(s0));
  }

  @Test
  void unreadableFilesGiveFunctionsThatCanChoose() {
    String missing = new File(dir, "missing").getPath();
    for (ValueFunctionFactory factory : List.of(new QLearningFactory(), new AssociativeFunctionFactory())) {
      // The path does not exist, yet each factory still returns a function that can choose after
      // init.
      IValueFunction function = factory.load(missing);
      function.init(2);
      int action = function.nextAction(s0);
      assertTrue(action == 0 || action == 1);
    }
  }

  @Test
  void strategiesChooseByValuesVisitsOrSequence() {
    // A discount of 0 makes each target just the reward, so the running means stay at 1 for action
    // 2 and 3 for action 1.
    QLearning q = new QLearning(0.0, null);
    q.init(3);
    for (int i = 0; i < 10; i++) {
      q.addEntry(s0, 2, 1.0, context);
      q.addEntry(s0, 1, 3.0, context);
    }
    // s0 now holds values 0, 3 and 1, visited 19 times.
    assertEquals(1, new EpsilonGreedySelection(0.0).nextAction(s0, q, 3));
    assertEquals(1, new EpsilonGreedyDecreasing(0).nextAction(s0, q, 3));
    for (int i = 0; i < 20; i++) {
      // All 20 draws give action 0, the only action s0 has never taken.
      assertEquals(0, new RandomSelection().nextAction(s0, q, 3));
    }
    Set<Integer> unknownState = new HashSet<>();
    // s1 has no values, so every action ties; 200 greedy draws are expected to hit each of the
    // three.
    for (int i = 0; i < 200; i++) {
      unknownState.add(new EpsilonGreedySelection(0.0).nextAction(s1, q, 3));
    }
    assertEquals(Set.of(0, 1, 2), unknownState);
    // The static strategy walks through 2, 0 and then starts again at 2.
    StaticSelection sequence = (StaticSelection) new StaticSelectionFactory()
        .create(new ParameterBlock().addSubBl("sequence", List.of(2, 0)));
    assertEquals(List.of(2, 0, 2), List.of(sequence.nextAction(s0, q, 3),
        sequence.nextAction(s0, q, 3), sequence.nextAction(s0, q, 3)));
  }

  /** Saves a trained function and checks that the loaded one has the values and can choose. */
  private void savesAndLoads(ParameterBlock strategy) {
    ParameterBlock params = new ParameterBlock().addSubBl("gamma", 0.25);
    // The strategy block is nested under policyFactory, and the value of that block names the
    // strategy's factory.
    params.addSubBlock("policyFactory", strategy);
    // After q.finish below, s0 holds 1.0 for action 0 (its successor s1 was still all 0) and s1
    // holds 2.0 for action 1.
    QLearning q = (QLearning) new QLearningFactory().create(params);
    q.init(2);
    q.addEntry(s0, 0, 1.0, context);
    q.addEntry(s1, 1, 2.0, context);
    q.finish(context);
    String file = new File(dir, "q").getPath();
    q.save(file);

    QLearning loaded = (QLearning) new QLearningFactory().load(file);
    // The data is compared by its string form.
    assertEquals(q.getData().toString(), loaded.getData().toString());
    loaded.init(2);
    int action = loaded.nextAction(s0);
    assertTrue(action == 0 || action == 1);
    loaded.addEntry(s0, 0, 1.0, context);
    loaded.addEntry(s1, 0, 1.0, context);
    // gamma 0.25 came back: 1 + 1/2 * (1 + 0.25 * 2 - 1)
    assertEquals(1.25, loaded.getValuesOfState(s0).get(0), 1e-12);
  }

  @Test
  void qLearningSavesAndLoadsWithEachStrategy() {
    // The value "none" is not the class name of any strategy factory.
    savesAndLoads(new ParameterBlock("none"));
    savesAndLoads(new ParameterBlock(EpsilonGreedyDecreasingFactory.class.getName()).addSubBl("epsilon", 2));
    savesAndLoads(new ParameterBlock(RandomSelectionFactory.class.getName()));
    savesAndLoads(new ParameterBlock(StaticSelectionFactory.class.getName()).addSubBl("sequence", List.of(1)));
  }

  @Test
  void associativeFunctionSavesAndLoadsItsPolicies() {
    ParameterBlock params = new ParameterBlock();
    params.addSubBlock("policyFactory", EpsilonGreedyFactory.class.getName()).addSubBl("EP", 0.0);
    AssociativeFunction function = (AssociativeFunction) new AssociativeFunctionFactory().create(params);
    function.init(2);
    // Untried arms first; rewards are minimised as their inverse, so arm 1 is the best.
    function.addEntry(s0, function.nextAction(s0), 1.0, context);
    function.addEntry(s0, function.nextAction(s0), 10.0, context);
    String file = new File(dir, "a").getPath();
    function.save(file);

    AssociativeFunction loaded = new AssociativeFunction(file);
    // The loaded function knows its two options without a call to init.
    assertEquals(2, loaded.getNumOfOptions());
    assertEquals(1, loaded.nextAction(s0));
    // s1 was never seen, so its arms are all untried, and the first untried arm, 0, comes first.
    assertEquals(0, loaded.nextAction(s1));
  }
}
