// Stand-in for the author's utility library (owg.util): floor modulo, never negative.
package owg.util.math;

public class Modulo {
	/** The result lies in [0, m). */
	public static int mod(int a, int m) {
		return Math.floorMod(a, m);
	}

	/** The result lies in [0, m). */
	public static double mod(double a, double m) {
		double r = a % m;
		if (r < 0) {
			r += m;
			// A tiny negative remainder plus m can round up to m itself.
			if (r >= m) r = 0;
		}
		return r;
	}

	/** Wraps v into [lo, hi). */
	public static double mod(double v, double lo, double hi) {
		return lo + mod(v - lo, hi - lo);
	}

	/** Wraps v into [lo, hi). */
	public static float mod(float v, float lo, float hi) {
		float m = hi - lo;
		float r = (v - lo) % m;
		if (r < 0) {
			r += m;
			if (r >= m) r = 0;
		}
		return lo + r;
	}
}
