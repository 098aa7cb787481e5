package experiments.instrumenter;

import org.jamesii.core.experiments.instrumentation.model.IModelInstrumenter;
import org.jamesii.core.experiments.instrumentation.model.plugintype.ModelInstrumenterFactory;
import org.jamesii.core.parameters.ParameterBlock;

/**
 * Creates the {@link EventTimeInstrumenter}; the parameter LENGTH is the number of steps between
 * two runtime records.
 * 
 */
public class EventTimeInstrumenterFactory<E> extends ModelInstrumenterFactory {

  private static final long serialVersionUID = 1L;

  public static final String LENGTH = "length";

  @Override
  public IModelInstrumenter create(ParameterBlock parameters) {
    Integer length = parameters.getSubBlockValue(LENGTH);
    return new EventTimeInstrumenter<E>(length);
  }

}
