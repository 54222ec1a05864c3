// Stand-in for the author's utility library (owg.util): operations on vectors stored in arrays.
package owg.util.math;

public class Vec {
	/** The Euclidean distance between the n-component vectors at a[aOff] and b[bOff]. */
	public static double distance(double[] a, int aOff, double[] b, int bOff, int n) {
		double sum = 0;
		for (int i = 0; i < n; i++) {
			double d = b[bOff + i] - a[aOff + i];
			sum += d * d;
		}
		return Math.sqrt(sum);
	}
}
