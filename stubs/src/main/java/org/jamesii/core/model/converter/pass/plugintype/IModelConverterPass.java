/*
 * Stand-in for the host framework's model converter pass: one step of a model conversion, which
 * requires some pass infos and creates others.
 */
package org.jamesii.core.model.converter.pass.plugintype;

import java.util.Collection;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.manager.plugintype.IConversionManager;
import org.jamesii.core.util.misc.Pair;

public interface IModelConverterPass {

  /** The info types the pass needs, each with true if it may be missing. */
  Collection<Pair<Class<? extends IPassInfo>, Boolean>> requires();

  /** The info types the pass creates. */
  Collection<Class<? extends IPassInfo>> fullfills();

  /** Prepares the pass for a run with the manager and the infos that it requires. */
  void reinit(IConversionManager manager, IPassInfo... information);

  /** Runs the pass and returns the infos it created. */
  Collection<IPassInfo> run();
}
