/*
 * Stand-in for the host framework's base class of model converter passes: holds what a pass
 * requires, fulfils and creates, and the manager of the current run.
 */
package org.jamesii.core.model.converter.pass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.manager.plugintype.IConversionManager;
import org.jamesii.core.model.converter.pass.plugintype.IModelConverterPass;
import org.jamesii.core.util.misc.Pair;

public abstract class ModelConverterPass implements IModelConverterPass {

  protected Collection<Pair<Class<? extends IPassInfo>, Boolean>> requirements = new ArrayList<>();

  protected Collection<Class<? extends IPassInfo>> fullfillments = new LinkedHashSet<>();

  protected Collection<IPassInfo> creations = new ArrayList<>();

  protected IConversionManager manager;

  /**
   * Adds the info type to the requirements, unless it is there already; optional tells whether
   * the pass can run without it.
   */
  protected void addRequirement(Class<? extends IPassInfo> type, boolean optional) {
    for (Pair<Class<? extends IPassInfo>, Boolean> requirement : requirements) {
      if (requirement.getFirstValue() == type) {
        return;
      }
    }
    requirements.add(new Pair<Class<? extends IPassInfo>, Boolean>(type, optional));
  }

  /** Takes the manager of this run and forgets what an earlier run created. */
  @Override
  public void reinit(IConversionManager manager, IPassInfo... information) {
    this.manager = manager;
    creations = new ArrayList<>();
  }
}
