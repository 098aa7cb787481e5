/*
 * Stand-in for the host framework's model type.
 */
package org.jamesii.core.model;

public interface IModel {
}
