/*
 * Stand-in for the host framework's symbolic model: a model given as a data structure of type D.
 */
package org.jamesii.core.model.symbolic;

public interface ISymbolicModel<D> {

  D getAsDataStructure();
}
