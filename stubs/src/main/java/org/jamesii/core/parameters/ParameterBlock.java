/*
 * Stand-in for the host framework's parameter block: a value with named sub blocks, forming a
 * tree. Only the members that the project calls.
 */
package org.jamesii.core.parameters;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ParameterBlock implements Serializable, Comparable<ParameterBlock> {

  private static final long serialVersionUID = 1L;

  private Object value;

  /** Sorted by name, so that toString and compareTo do not depend on insertion order. */
  private Map<String, ParameterBlock> subBlocks = new TreeMap<>();

  public ParameterBlock() {
  }

  public ParameterBlock(Object value) {
    this.value = value;
  }

  /** Creates a block without a value that holds one sub block with the given value. */
  public ParameterBlock(Object subBlockValue, String subBlockName) {
    addSubBl(subBlockName, subBlockValue);
  }

  public Object getValue() {
    return value;
  }

  public Map<String, ParameterBlock> getSubBlocks() {
    return subBlocks;
  }

  public ParameterBlock getSubBlock(String name) {
    return subBlocks.get(name);
  }

  @SuppressWarnings("unchecked")
  public <V> V getSubBlockValue(String name) {
    ParameterBlock block = subBlocks.get(name);
    return block == null ? null : (V) block.value;
  }

  /** Adds the given block as the sub block of that name and returns it. */
  public ParameterBlock addSubBlock(String name, ParameterBlock block) {
    subBlocks.put(name, block);
    return block;
  }

  /**
   * Sets the value of the sub block of that name, creating the sub block if there is none, and
   * returns the sub block.
   */
  public ParameterBlock addSubBlock(String name, Object value) {
    ParameterBlock block = subBlocks.get(name);
    if (block == null) {
      return addSubBlock(name, new ParameterBlock(value));
    }
    block.value = value;
    return block;
  }

  /** Same as addSubBlock, but returns this block, so that calls can be chained. */
  public ParameterBlock addSubBl(String name, Object value) {
    addSubBlock(name, value);
    return this;
  }

  /** Copies the tree of blocks; the values themselves are shared with the original. */
  public ParameterBlock getCopy() {
    ParameterBlock copy = new ParameterBlock(value);
    for (Map.Entry<String, ParameterBlock> e : subBlocks.entrySet()) {
      copy.subBlocks.put(e.getKey(), e.getValue().getCopy());
    }
    return copy;
  }

  @Override
  public int compareTo(ParameterBlock other) {
    return toString().compareTo(other.toString());
  }

  @Override
  public String toString() {
    return value + (subBlocks.isEmpty() ? "" : subBlocks.toString());
  }
}
