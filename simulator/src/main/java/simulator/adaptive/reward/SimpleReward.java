/*
 * Rewards throughput: the number of states times 10^9, divided by the milliseconds since the first
 * state's time.
 */
package simulator.adaptive.reward;

import java.util.List;

import simulator.adaptive.State;

public class SimpleReward implements IReward {

	@Override
	public Double getReward(List<State> states) {
		int size = states.size();
		// Casting first keeps the product in double and avoids int overflow.
		double numOfSteps = (double) size * 1000 * 1000 * 1000;
		double milliSeconds = System.currentTimeMillis()
				- states.get(0).getTime();
		milliSeconds = milliSeconds == 0.0 ? 1.0 : milliSeconds;
		return numOfSteps / milliSeconds;
	}

}
