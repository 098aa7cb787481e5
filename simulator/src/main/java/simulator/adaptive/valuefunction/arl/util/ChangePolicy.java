/*
 * Standalone utility that rewrites five numbered stored associative functions. Each one is loaded,
 * every per-state policy gets a near-zero epsilon, and the result is saved under a parallel name.
 * If a file can't be read, its map is empty, so an empty function is saved.
 */
package simulator.adaptive.valuefunction.arl.util;

import java.util.Map;

import org.jamesii.simspex.adaptiverunner.policies.EpsilonGreedy;
import org.jamesii.simspex.adaptiverunner.policies.plugintype.IMinBanditPolicy;

import simulator.adaptive.State;
import simulator.adaptive.valuefunction.arl.AssociativeFunction;

public class ChangePolicy {
	public void change() {
		for (int i = 0; i < 5; i++) {
			AssociativeFunction valueFunction = new AssociativeFunction(
					"D:\\tmp\\adaptive\\explore\\values_" + i);
			Map<State, IMinBanditPolicy> policies = valueFunction.getPolicies();
			for (IMinBanditPolicy policy : policies.values()) {
				// The cast requires every stored policy to be EpsilonGreedy. Any other kind throws
				// ClassCastException.
				EpsilonGreedy greedy = (EpsilonGreedy) policy;
				greedy.setEpsilon(0.0000000001);
			}
			valueFunction.save("D:\\tmp\\adaptive\\explore\\valuesA_" + i);
		}
	}

	public static void main(String[] args) {
		ChangePolicy p = new ChangePolicy();
		p.change();
	}
}
