/*
 * Stand-in for the host framework's selection tree set: the configurations (option blocks) of the
 * known processor factories for the model of a partition.
 */
package org.jamesii.perfdb.recording.selectiontrees;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jamesii.SimSystem;
import org.jamesii.core.distributed.partition.Partition;
import org.jamesii.core.math.random.generators.mersennetwister.MersenneTwisterGeneratorFactory;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.plugintype.ProcessorFactory;
import org.jamesii.standin.StandInSimulatorFactory;

public class SelectionTreeSet {

  private final Partition partition;

  private final List<ParameterBlock> combinations = new ArrayList<>();

  /**
   * @param abstractFactory
   *          the plug-in type; the stand-in knows processor factories only
   * @param parameters
   *          holds the partition under "partition"
   * @throws ClassNotFoundException
   *           declared for the plug-in type lookup of the host
   */
  public SelectionTreeSet(Class<?> abstractFactory, ParameterBlock parameters)
      throws ClassNotFoundException {
    partition = parameters.getSubBlockValue("partition");
  }

  /**
   * One option block per known processor factory that supports the partition's model and is not
   * on the blacklist. It holds the sub block named after ProcessorFactory, whose value is the
   * factory's class name; stand-in simulators get there the sub block of their random generator.
   */
  public void generateFactoryCombinations(List<String> blacklist) {
    combinations.clear();
    List<Class<?>> interfaces = Arrays.asList(partition.getModel().getClass().getInterfaces());
    for (ProcessorFactory factory : SimSystem.getRegistry().getFactories(ProcessorFactory.class)) {
      String name = factory.getClass().getName();
      if (blacklist.contains(name)
          || factory.getSupportedInterfaces().stream().noneMatch(interfaces::contains)) {
        continue;
      }
      ParameterBlock option = new ParameterBlock();
      ParameterBlock factoryBlock = option.addSubBlock(ProcessorFactory.class.getName(), name);
      if (factory instanceof StandInSimulatorFactory) {
        factoryBlock.addSubBl(StandInSimulatorFactory.RANDOM,
            MersenneTwisterGeneratorFactory.class.getName());
      }
      combinations.add(option);
    }
  }

  public List<ParameterBlock> getFactoryCombinations() {
    return combinations;
  }
}
