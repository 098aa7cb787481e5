/*
 * Stand-in for the host framework's factory of model instrumenters.
 */
package org.jamesii.core.experiments.instrumentation.model.plugintype;

import org.jamesii.core.experiments.instrumentation.model.IModelInstrumenter;
import org.jamesii.core.factories.Factory;

public abstract class ModelInstrumenterFactory extends Factory<IModelInstrumenter> {

  private static final long serialVersionUID = 1L;
}
