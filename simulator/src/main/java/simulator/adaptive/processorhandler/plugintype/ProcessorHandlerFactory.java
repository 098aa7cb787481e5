package simulator.adaptive.processorhandler.plugintype;

import org.jamesii.core.factories.Factory;

import simulator.adaptive.processorhandler.IProcessorHandler;

/**
 * Factory for the processor handler plug-in type
 * {@link simulator.adaptive.processorhandler.IProcessorHandler}.
 * 
 */
public abstract class ProcessorHandlerFactory extends Factory<IProcessorHandler> {

  private static final long serialVersionUID = 1L;

}
