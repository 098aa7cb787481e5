/*
 * Stand-in for the host framework's record of the processor that a computation task runs on.
 */
package org.jamesii.core.processor;

public class ProcessorInformation {

  private IProcessor local;

  public IProcessor getLocal() {
    return local;
  }

  public void setLocal(IProcessor local) {
    this.local = local;
  }
}
