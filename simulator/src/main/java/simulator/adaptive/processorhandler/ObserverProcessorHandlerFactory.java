/*
 * Creates an ObserverProcessorHandler from the Actions object stored under the actions sub-block
 * and sets its instance context. Any other value is reported as severe and causes an exception.
 */
package simulator.adaptive.processorhandler;

import java.security.InvalidParameterException;
import java.util.logging.Level;

import org.jamesii.SimSystem;
import org.jamesii.core.parameters.ParameterBlock;

import simulator.adaptive.Actions;
import simulator.adaptive.processorhandler.plugintype.ProcessorHandlerFactory;

public class ObserverProcessorHandlerFactory extends ProcessorHandlerFactory {

  private static final long serialVersionUID = 1625779646412211456L;

  @Override
  public IProcessorHandler create(ParameterBlock parameters) {
    // get all options from our actions plugin type
    Object optionsObject = parameters.getSubBlockValue("actions");
    Actions options = new Actions();
    if (optionsObject instanceof Actions) {
      options = (Actions) optionsObject;

      // The constructor registers the handler as an observer on each factory named in the actions,
      // and cleanUp unregisters it again.
      ObserverProcessorHandler processorHandler = new ObserverProcessorHandler(options);
      this.setInstanceContext(processorHandler, parameters);
      return processorHandler;

    } else {
      String msg =
          "The given options are not correct! "
              + "Abort the creation of the adaptive processor!";
      SimSystem.report(Level.SEVERE, msg);
      // A missing actions value also ends here, since null fails the instanceof test.
      throw new InvalidParameterException(msg);
    }

  }

}
