/*
 * Stand-in for the host framework's plug-in factory: creates an instance from a parameter block,
 * and can be observed through a mediator. Only the members that the project calls.
 */
package org.jamesii.core.factories;

import java.io.Serializable;

import org.jamesii.core.observe.IObserver;
import org.jamesii.core.observe.Mediator;
import org.jamesii.core.parameters.ParameterBlock;

public abstract class Factory<I> implements Serializable {

  private static final long serialVersionUID = 1L;

  /** Observers are not saved with the factory. */
  private transient Mediator<Factory<?>> mediator;

  public abstract I create(ParameterBlock parameters);

  public Mediator<Factory<?>> getMediator() {
    return mediator;
  }

  public void setMediator(Mediator<Factory<?>> mediator) {
    this.mediator = mediator;
  }

  public void registerObserver(IObserver<Factory<?>> observer) {
    mediator.register(observer);
  }

  public void unregisterObserver(IObserver<Factory<?>> observer) {
    if (mediator != null) {
      mediator.unregister(observer);
    }
  }

  /**
   * Gives the instance the context that the parameters hold under the name of {@link IContext}.
   */
  protected void setInstanceContext(IContext instance, ParameterBlock parameters) {
    IContext context = parameters.getSubBlockValue(IContext.class.getCanonicalName());
    instance.setContext(context);
  }
}
