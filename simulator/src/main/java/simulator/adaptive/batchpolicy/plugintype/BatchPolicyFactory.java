package simulator.adaptive.batchpolicy.plugintype;

import org.jamesii.core.factories.Factory;

import simulator.adaptive.batchpolicy.IBatchPolicy;

/**
 * Factory for the batch policy plug-in type
 * {@link simulator.adaptive.batchpolicy.IBatchPolicy}.
 * 
 */
public abstract class BatchPolicyFactory extends Factory<IBatchPolicy> {

  private static final long serialVersionUID = 1L;

}
