/*
 * Runs the example experiments end to end, with all result files in a JUnit temporary directory.
 * The files are read back to check their rows and values. The adaptive example is run with saving
 * and loading of value functions, with Q-learning and a static strategy, and with a bad step
 * count. The comparison example and the ChangePolicy tool are also run.
 */
package experiments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jamesii.core.experiments.tasks.ComputationTask;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.simspex.adaptiverunner.policies.EpsilonGreedyFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import experiments.example.AdaptiveExample;
import experiments.example.ComparisonExample;
import simulator.adaptive.State;
import simulator.adaptive.valuefunction.arl.AssociativeFunction;
import simulator.adaptive.valuefunction.arl.AssociativeFunctionFactory;
import simulator.adaptive.valuefunction.arl.util.ChangePolicy;
import simulator.adaptive.valuefunction.frl.QLearningFactory;
import simulator.adaptive.valuefunction.frl.strategy.StaticSelectionFactory;

class ExperimentsTest {

  @TempDir
  Path dir;

  private String[] args(String... more) {
    // With -steps 3000 and -dist 1000 each run records three runtimes, and -outerReps 2 gives the
    // result files run_0 and run_1.
    String base = "-dir " + dir + File.separator + " -files run -model example/standin.model"
        + " -outerReps 2 -innerReps 3 -time 1000000 -steps 3000 -dist 1000 -outerCores 2 -innerCores 2";
    // Splitting on single spaces means no argument may contain a space, including the temporary
    // directory path.
    return (base + " " + String.join(" ", more)).trim().split(" ");
  }

  private void runAdaptive(AdaptiveExample experiment, String... more) throws Exception {
    experiment.setOptions(args(more));
    experiment.executeExperiment();
  }

  private List<String> lines(String name) throws IOException {
    return Files.readAllLines(dir.resolve(name));
  }

  @Test
  void adaptiveExperimentWritesRuntimesAndSavesAndLoadsValueFunctions() throws Exception {
    runAdaptive(new AdaptiveExample(), "-save vf");
    State modelState = new State(Map.of("size", 200.0, "meanStepTime", 1.0));
    for (int i = 0; i < 2; i++) {
      // One row for each of the 3 inner runs, with 3 runtimes each (3000 steps / 1000).
      assertEquals(3, lines("run_" + i).size());
      assertEquals(3, lines("run_" + i).get(0).split(",").length);
      // Besides the first batch's empty state, the sources' data of the model.
      assertTrue(new AssociativeFunction(dir.resolve("vf_" + i).toString()).getPolicies()
          .containsKey(modelState));
    }
    // Deleting run_0 first makes the next assertion prove that the loading run wrote it again.
    Files.delete(dir.resolve("run_0"));
    // The same base name as the save, so the value functions vf_0 and vf_1 written above are read
    // back.
    runAdaptive(new AdaptiveExample(), "-load vf");
    assertEquals(3, lines("run_0").size());

    Files.delete(dir.resolve("run_0"));
    // With -loadOne the full path of vf_1 is the single file loaded for every replication.
    runAdaptive(new AdaptiveExample(), "-load " + dir.resolve("vf_1") + " -loadOne");
    assertEquals(3, lines("run_0").size());
  }

  @Test
  void adaptiveExperimentRunsAndSavesQLearningWithAStrategy() throws Exception {
    AdaptiveExample experiment = new AdaptiveExample();
    ParameterBlock valueFunction = new ParameterBlock();
    // The policy factory and its sequence reach the Q-learning value function through this block.
    valueFunction.addSubBlock("policyFactory", StaticSelectionFactory.class.getName())
        .addSubBl("sequence", List.of(0, 1));
    // The same experiment object is used for the save run and the load run, so both use this
    // configuration.
    experiment.getExperimentConfiguration().setValueFunction(new QLearningFactory(), valueFunction);
    runAdaptive(experiment, "-save q");
    runAdaptive(experiment, "-load q");
    // run_1 is the second outer replication's result, written by the load run.
    assertEquals(3, lines("run_1").size());
  }

  @Test
  void adaptiveExperimentRefusesANonNumberOfSteps() {
    String[] args = args();
    // Counting back from the end with no extra options: 2, -innerCores, 2, -outerCores, 1000,
    // -dist, 3000, so length - 7 is the steps value; the next line checks that position.
    args[args.length - 7] = "many";
    assertEquals("-steps", args[args.length - 8]);
    // The failure comes from setOptions, before any experiment runs.
    assertThrows(NumberFormatException.class, () -> new AdaptiveExample().setOptions(args));
  }

  @Test
  void comparisonWritesOneFileAConfigurationInsideTheDirectory() throws Exception {
    ComparisonExample comparison = new ComparisonExample();
    // The directory out does not exist yet and has no trailing separator, yet the files must
    // appear inside it.
    comparison.setOptions(("-dir " + dir.resolve("out") + " -files cmp -model example/standin.model"
        + " -innerReps 2 -time 1000000 -steps 2000 -dist 500 -innerCores 2").split(" "));
    comparison.execute();
    // One result file for each of the three configurations of ComparisonExample.
    for (int i = 0; i < 3; i++) {
      List<String> rows = lines("out/cmp_" + i);
      // Two rows for -innerReps 2, each with 4 runtimes (2000 steps / 500).
      assertEquals(2, rows.size());
      assertEquals(4, rows.get(1).split(",").length);
    }
    // One line for each configuration.
    assertEquals(3, lines("out/cmp_configs").size());
  }

  @Test
  void changePolicyMakesSavedPoliciesGreedy() throws IOException {
    State state = new State();
    ParameterBlock params = new ParameterBlock();
    // The value functions are built with EpsilonGreedyFactory's policy and EP set to 1.0.
    params.addSubBlock("policyFactory", EpsilonGreedyFactory.class.getName()).addSubBl("EP", 1.0);
    // ChangePolicy.main gets no arguments; the test writes values_0 to values_4 under this prefix
    // and reads valuesA_4 back.
    String in = "D:\\tmp\\adaptive\\explore\\values_";
    String out = "D:\\tmp\\adaptive\\explore\\valuesA_";
    try {
      for (int i = 0; i < 5; i++) {
        AssociativeFunction function = (AssociativeFunction) new AssociativeFunctionFactory().create(params);
        // Two actions, numbered 0 and 1.
        function.init(2);
        function.nextAction(state);
        // Action 0 gets value 10.0 and action 1 gets 1.0, so a greedy choice is always 0.
        function.addEntry(state, 0, 10.0, new ComputationTask());
        function.addEntry(state, 1, 1.0, new ComputationTask());
        function.save(in + i);
      }
      ChangePolicy.main(new String[0]);
      AssociativeFunction greedy = new AssociativeFunction(out + 4);
      // Every one of 50 choices must be action 0, the one with the higher value.
      for (int i = 0; i < 50; i++) {
        assertEquals(0, greedy.nextAction(state));
      }
    } finally {
      // Runs even when an assertion fails; File.delete just returns false for a file that was
      // never written.
      for (int i = 0; i < 5; i++) {
        new File(in + i).delete();
        new File(out + i).delete();
      }
    }
  }
}
