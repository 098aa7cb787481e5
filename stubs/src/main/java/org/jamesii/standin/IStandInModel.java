/*
 * Stand-in model type: the interface the stand-in simulators support.
 */
package org.jamesii.standin;

import org.jamesii.core.model.IModel;

public interface IStandInModel extends IModel {
}
