/*
 * Stand-in for the host framework's pass info that carries a model.
 */
package org.jamesii.core.model.converter.info;

public class ModelPassInfo<M> extends PassInfo {

  private M model;

  public ModelPassInfo() {
  }

  public ModelPassInfo(M model) {
    this.model = model;
  }

  public M getModel() {
    return model;
  }

  public void setModel(M model) {
    this.model = model;
  }
}
