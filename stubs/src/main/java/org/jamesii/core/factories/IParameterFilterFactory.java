/*
 * Stand-in for the host framework's parameter filter: a factory that says how well it supports a
 * parameter block (0: not at all).
 */
package org.jamesii.core.factories;

import org.jamesii.core.parameters.ParameterBlock;

public interface IParameterFilterFactory {

  int supportsParameters(ParameterBlock parameters);
}
