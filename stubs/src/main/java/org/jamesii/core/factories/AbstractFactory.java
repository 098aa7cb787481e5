/*
 * Stand-in for the host framework's abstract factory, which groups the factories of one plug-in
 * type.
 */
package org.jamesii.core.factories;

import java.io.Serializable;

public abstract class AbstractFactory<F extends Factory<?>> implements Serializable {

  private static final long serialVersionUID = 1L;
}
