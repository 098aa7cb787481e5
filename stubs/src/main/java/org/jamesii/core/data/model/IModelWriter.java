/*
 * Stand-in for the host framework's writer of models to a location.
 */
package org.jamesii.core.data.model;

import java.net.URI;

import org.jamesii.core.model.IModel;
import org.jamesii.core.model.symbolic.ISymbolicModel;

public interface IModelWriter {

  void write(IModel model, URI target);

  void write(ISymbolicModel<?> model, URI target);
}
