/*
 * Stand-in for the host framework's base class of pass infos.
 */
package org.jamesii.core.model.converter.info;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;

public abstract class PassInfo implements IPassInfo {
}
