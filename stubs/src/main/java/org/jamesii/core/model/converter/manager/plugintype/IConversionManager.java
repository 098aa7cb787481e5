/*
 * Stand-in for the host framework's manager of a model conversion, as the passes see it.
 */
package org.jamesii.core.model.converter.manager.plugintype;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;

public interface IConversionManager {

  /** Returns the first of the infos that is of the given type, or null if there is none. */
  <T extends IPassInfo> T getSpecificInfo(Class<T> type, IPassInfo... information);

  /** Reports a line about the conversion. */
  void log(String line);

  /** Stops the conversion for the given reason. */
  void abortConversion(String reason);
}
