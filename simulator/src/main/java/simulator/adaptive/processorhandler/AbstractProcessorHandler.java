package simulator.adaptive.processorhandler;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.SimSystem;
import org.jamesii.core.factories.Context;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.model.IModel;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.processor.RunnableProcessor;
import org.jamesii.core.processor.plugintype.ProcessorFactory;

import simulator.adaptive.DummySimRun;
import simulator.adaptive.IAdaptiveSource;

/**
 * This is an implementation of an processor handler that provides a method to
 * create or update an adaptive simulation processor which calculates an
 * adaptive simulation on the fly.
 * 
 * @see ObserverProcessorHandler
 * 
 */
public abstract class AbstractProcessorHandler implements IProcessorHandler {

  /**
   * a reference to the current adaptive simulation processor
   */
  protected RunnableProcessor<Double> processor = null;

  /**
   * a list of all sources connected to this processor handler -> they can be
   * used e.g. for writing to the database
   */
  protected List<IAdaptiveSource> sources = new ArrayList<IAdaptiveSource>();

  /**
   * the current context of this processor handler (and the one created before
   * the call)
   */
  protected IContext context;

  @Override
  public void updateProcessor(IModel model, ParameterBlock parameter) {

    // Sources gathered for the previous processor are dropped before the replacement is created.
    this.sources.clear();

    // The factory name and the processor's parameters both come from the sub-block named after
    // ProcessorFactory.
    @SuppressWarnings("unchecked")
    ProcessorFactory factory = SimSystem.getRegistry().getFactory(
        (String) parameter.getSubBlockValue(ProcessorFactory.class.getName()));

    RunnableProcessor<Double> newProcessor;

    // we do not have a current processor
    if (this.processor == null) {
      // The first processor gets a fresh DummySimRun starting at time 0.
      DummySimRun simRun = new DummySimRun();
      simRun.setStartTime(0.0d);

      newProcessor = (RunnableProcessor<Double>) factory.create(model, simRun, null,
          parameter.getSubBlock(ProcessorFactory.class.getName()));

      // be careful! (if newProcessor does not set the simrun)
      if (newProcessor.getComputationTask() == null) {
        newProcessor.setComputationTask(simRun);
      }

    } else { // we have a current processor

      // copy the current sim run
      ((DummySimRun) this.processor.getComputationTask())
          .setStartTime(this.processor.getTime());

      // The start time was first moved to the old processor's time, so the replacement continues
      // on the same sim run, e.g. from 42.0 if the old one stopped there.
      newProcessor = (RunnableProcessor<Double>) factory.create(model, this.processor
          .getComputationTask(), null,
          parameter.getSubBlock(ProcessorFactory.class.getName()));
      // be careful! (if newProcessor does not set the simrun)
      if (newProcessor.getComputationTask() == null) {
        // Keeps the shared sim run even when the factory does not set it.
        newProcessor.setComputationTask(this.processor.getComputationTask());
      }

    }

    // finally set the new processor as the current one
    this.processor = newProcessor;
  }

  @Override
  public List<IAdaptiveSource> getSources() {
    return this.sources;
  }

  @Override
  public RunnableProcessor getProcessor() {
    return this.processor;
  }

  public void setContext(IContext context) {
    this.context = context;
  }

  @Override
  public IContext getContext() {
    return this.context;
  }

  /**
   * a method that creates some instance within this context
   * 
   * @param pluginType
   *          the name of the plugin type
   * @param block
   *          the parameter block of this plugin
   */
  public <O> O create(String pluginType, ParameterBlock block) {
    // The result is cast unchecked to the caller's type, so a mismatch only shows where it is
    // used.
    return (O) Context.createInstance(pluginType, block, this);
  }

}
