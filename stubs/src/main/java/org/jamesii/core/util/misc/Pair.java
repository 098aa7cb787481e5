/*
 * Stand-in for the host framework's pair of two values.
 */
package org.jamesii.core.util.misc;

import java.io.Serializable;

public class Pair<A, B> implements Serializable {

  private static final long serialVersionUID = 1L;

  private A firstValue;

  private B secondValue;

  public Pair() {
  }

  public Pair(A firstValue, B secondValue) {
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }

  public A getFirstValue() {
    return firstValue;
  }

  public void setFirstValue(A firstValue) {
    this.firstValue = firstValue;
  }

  public B getSecondValue() {
    return secondValue;
  }

  public void setSecondValue(B secondValue) {
    this.secondValue = secondValue;
  }

  @Override
  public String toString() {
    return "(" + firstValue + ", " + secondValue + ")";
  }
}
