/*
 * Stand-in for the host framework's type of the information that model converter passes require
 * and create.
 */
package org.jamesii.core.model.converter.info.plugintype;

public interface IPassInfo {
}
