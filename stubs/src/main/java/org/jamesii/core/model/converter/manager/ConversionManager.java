/*
 * Stand-in for the host framework's conversion manager: runs passes one after the other. Each
 * pass gets, through reinit, the newest info of each type that it requires; what it creates is
 * available to the passes after it.
 */
package org.jamesii.core.model.converter.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.model.converter.info.plugintype.IPassInfo;
import org.jamesii.core.model.converter.manager.plugintype.IConversionManager;
import org.jamesii.core.model.converter.pass.plugintype.IModelConverterPass;
import org.jamesii.core.util.misc.Pair;

public class ConversionManager implements IConversionManager {

  /** Thrown by abortConversion; its message is the reason. */
  public static class ConversionAbortedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConversionAbortedException(String reason) {
      super(reason);
    }
  }

  private final List<IPassInfo> available = new ArrayList<>();

  /** Starts with the given infos available to the first pass. */
  public ConversionManager(IPassInfo... information) {
    available.addAll(Arrays.asList(information));
  }

  /**
   * Runs the passes in the given order and returns the infos they created, in the order of
   * creation.
   *
   * @throws ConversionAbortedException
   *           if a pass aborts the conversion or a required info is missing
   */
  public List<IPassInfo> convert(IModelConverterPass... passes) {
    List<IPassInfo> created = new ArrayList<>();
    for (IModelConverterPass pass : passes) {
      List<IPassInfo> given = new ArrayList<>();
      for (Pair<Class<? extends IPassInfo>, Boolean> requirement : pass.requires()) {
        IPassInfo newest = newest(requirement.getFirstValue());
        if (newest != null) {
          given.add(newest);
        } else if (!requirement.getSecondValue()) {
          abortConversion(pass.getClass().getSimpleName() + " requires a "
              + requirement.getFirstValue().getSimpleName() + ", but none is available.");
        }
      }
      pass.reinit(this, given.toArray(new IPassInfo[given.size()]));
      Collection<IPassInfo> result = pass.run();
      available.addAll(result);
      created.addAll(result);
    }
    return created;
  }

  private IPassInfo newest(Class<? extends IPassInfo> type) {
    for (int i = available.size() - 1; i >= 0; i--) {
      if (type.isInstance(available.get(i))) {
        return available.get(i);
      }
    }
    return null;
  }

  @Override
  public <T extends IPassInfo> T getSpecificInfo(Class<T> type, IPassInfo... information) {
    for (IPassInfo info : information) {
      if (type.isInstance(info)) {
        return type.cast(info);
      }
    }
    return null;
  }

  @Override
  public void log(String line) {
    SimSystem.report(Level.INFO, line);
  }

  @Override
  public void abortConversion(String reason) {
    throw new ConversionAbortedException(reason);
  }
}
