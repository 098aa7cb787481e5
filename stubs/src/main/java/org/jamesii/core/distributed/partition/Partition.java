/*
 * Stand-in for the host framework's partition: the model that a processor is created for.
 */
package org.jamesii.core.distributed.partition;

import org.jamesii.core.model.IModel;

public class Partition {

  private final IModel model;

  public Partition(IModel model) {
    this.model = model;
  }

  public IModel getModel() {
    return model;
  }
}
