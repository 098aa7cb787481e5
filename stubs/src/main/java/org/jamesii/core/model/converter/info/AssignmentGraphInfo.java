/*
 * Stand-in for the host framework's pass info that carries the graph of a model's assignments
 * (assignments of type A to identifiers of type I).
 */
package org.jamesii.core.model.converter.info;

public class AssignmentGraphInfo<A, I> extends PassInfo {

  private Object graph;

  public void setGraph(Object graph) {
    this.graph = graph;
  }
}
