/*
 * Stand-in for the host framework's processor (simulator) type.
 */
package org.jamesii.core.processor;

public interface IProcessor {
}
