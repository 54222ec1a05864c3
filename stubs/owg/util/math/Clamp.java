// Stand-in for the author's utility library (owg.util): clamping to a range.
package owg.util.math;

public class Clamp {
	/** Inclusive: the result lies in [lo, hi]. */
	public static double clamp(double v, double lo, double hi) {
		return Math.min(Math.max(v, lo), hi);
	}

	/** Half-open: the result lies in [lo, hi-1]. */
	public static int clampH(int v, int lo, int hi) {
		return Math.max(Math.min(v, hi - 1), lo);
	}

	/** Closed: the result lies in [lo, hi]; when hi < lo, lo wins. */
	public static int clampC(int v, int lo, int hi) {
		return Math.max(Math.min(v, hi), lo);
	}
}
