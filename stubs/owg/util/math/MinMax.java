// Stand-in for the author's utility library (owg.util): minimum and maximum of four values.
package owg.util.math;

public class MinMax {
	public static double min(double a, double b, double c, double d) {
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	public static double max(double a, double b, double c, double d) {
		return Math.max(Math.max(a, b), Math.max(c, d));
	}
}
