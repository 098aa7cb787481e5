package simulator.adaptive.processorhandler;

import java.util.List;

import org.jamesii.core.factories.IContext;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.RunnableProcessor;

import simulator.adaptive.IAdaptiveSource;

/**
 * Handles the processor that the adaptive processor currently runs, and the adaptive sources of
 * that processor.
 * 
 */
public interface IProcessorHandler extends IContext {

  /**
   * Replaces the current processor by one created from the given configuration, which holds the
   * factory and its parameters in the sub block named after ProcessorFactory.
   */
  void updateProcessor(IModel model, ParameterBlock parameter);

  /**
   * @return the adaptive sources of the current processor
   */
  List<IAdaptiveSource> getSources();

  RunnableProcessor<Double> getProcessor();

  void cleanUp();

  /**
   * @return the context (computation task) of this handler
   */
  IContext getContext();
}
