/*
 * Stand-in for the host framework's abstract factory of the processor plug-in type.
 */
package org.jamesii.core.processor.plugintype;

import org.jamesii.core.factories.AbstractFactory;

public abstract class AbstractProcessorFactory extends AbstractFactory<ProcessorFactory> {

  private static final long serialVersionUID = 1L;
}
