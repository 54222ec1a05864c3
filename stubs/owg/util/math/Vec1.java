// Stand-in for the author's utility library (owg.util): one-component vectors.
package owg.util.math;

public class Vec1 {
	/** v with its magnitude limited to limit, keeping its sign. */
	public static double min(double v, double limit) {
		return Math.abs(v) <= limit ? v : Math.copySign(limit, v);
	}
}
