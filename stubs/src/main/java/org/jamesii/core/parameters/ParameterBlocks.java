/*
 * Stand-in for the host framework's parameter block utilities.
 */
package org.jamesii.core.parameters;

public final class ParameterBlocks {

  private ParameterBlocks() {
  }

  /** Copies the tree of blocks; the values themselves are shared with the original. */
  public static ParameterBlock getCopy(ParameterBlock block) {
    return block == null ? null : block.getCopy();
  }
}
