/*
 * Gives value functions a hash map holding one V per State.
 */
package simulator.adaptive.valuefunction;

import java.util.HashMap;
import java.util.Map;

import simulator.adaptive.State;

public abstract class AbstractValueFunction<V> implements IValueFunction {

	protected Map<State, V> data = new HashMap<State, V>();
	

}
