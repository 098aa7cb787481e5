package simulator.adaptive.processorhandler;

import java.util.ArrayList;
import java.util.List;

import org.jamesii.SimSystem;
import org.jamesii.core.factories.Factory;
import org.jamesii.core.factories.IContext;
import org.jamesii.core.observe.IObserver;
import org.jamesii.core.observe.Mediator;
import org.jamesii.core.parameters.ParameterBlock;
import org.jamesii.core.util.misc.Pair;

import simulator.adaptive.Actions;
import simulator.adaptive.AdaptiveSimulationProcessor;
import simulator.adaptive.IAdaptiveSource;

/**
 * Collects adaptive sources announced by the factories named in the actions, keeping only those of
 * its own context.
 */
public class ObserverProcessorHandler extends AbstractProcessorHandler
    implements IObserver<Factory<?>> {

  /**
   * all registered factories
   */
  protected List<Factory<?>> factories = new ArrayList<Factory<?>>();

  /**
   * used for the constructor to add all observers to all necessary factories
   * 
   * @param option
   */
  protected void register(ParameterBlock option) {
    // Walks the parameter tree recursively; any String value is tried as a factory name.
    Object o = option.getValue();
    if (o instanceof String) {
      Factory<?> factory =
          SimSystem.getRegistry().getFactory((String) o);
      // Each factory is observed once, even if named repeatedly.
      if (factory != null && !this.factories.contains(factory)) {
        this.factories.add(factory);
        // A factory without a mediator gets one before this handler registers as observer.
        if (factory.getMediator() == null) {
          factory.setMediator(new Mediator());
        }
        factory.registerObserver(this);
      }
    }
    for (ParameterBlock subBlock : option.getSubBlocks().values()) {
      register(subBlock);
    }
  }

  /**
   * constructor that takes a list of options to see which factories are the
   * ones that should inform this processor handler if they have received a new
   * adaptive source
   * 
   * @param options
   */
  public ObserverProcessorHandler(Actions options) {
    for (int i = 0; i < options.size(); i++) {
      this.register(options.getActions(i).getFirstValue());
    }
  }

  @Override
  public void update(Factory<?> entity) {

  }

  @Override
  public void update(Factory<?> entity, Object hint) {
    // Only a Pair of the AdaptiveSimulationProcessor canonical name and an IAdaptiveSource adds a
    // source; other hints are ignored.
    if (hint instanceof Pair) {
      Pair<?, ?> pair = (Pair<?, ?>) hint;
      if (pair.getFirstValue() instanceof String
          && ((String) pair.getFirstValue()).equals(AdaptiveSimulationProcessor.class
              .getCanonicalName())
          && pair.getSecondValue() instanceof IAdaptiveSource) {
        // check if the adaptive source is within our context
        IAdaptiveSource source = (IAdaptiveSource) pair.getSecondValue();
        // Sources from other contexts are ignored; a source with a null context throws here.
        if (source.getContext().equals(this.getContext())) {
            this.sources.add(source);
        }
      }
    }

  }

  @Override
  public void cleanUp() {
    // Detaches from every observed factory so later notifications no longer reach this handler.
    for (Factory<?> factory : this.factories) {
      factory.unregisterObserver(this);
    }
    this.factories.clear();
  }

  public void registerContext(IContext context) {
    // do nothing (no context will be added here)

  }

  public List<IContext> getChildContexts() {
    // we do not have any childcontext
    return null;
  }

}
