/*
 * Scores recent simulation steps by throughput: steps per second since the first state's time,
 * passed through a logarithm of the configured base. An empty list throws on the first get.
 */
package simulator.adaptive.reward;

import java.util.List;

import simulator.adaptive.State;

public class LogReward implements IReward {

	private double base;

	public LogReward(double base) {
		this.base = base;
	}

	@Override
	public Double getReward(List<State> states) {
		int size = states.size();
		double numOfSteps = size * 1000;
		double milliSeconds = System.currentTimeMillis()
				- states.get(0).getTime();
		double value = numOfSteps / (milliSeconds == 0.0 ? 1.0 : milliSeconds);
		if (Double.isNaN(value)) {
			throw new IllegalStateException(
					"The computed reward is not valid! (steps: " + size
							+ ", milliseconds: " + milliSeconds + ")");
		}
		// Adding 1 maps zero throughput to zero. For example, 10 states over 500 ms give 20, so
		// base 10 yields log(21)/log(10), about 1.32.
		return (Math.log(value + 1.0)) / Math.log(base);
	}

}
