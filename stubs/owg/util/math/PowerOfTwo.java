// Stand-in for the author's utility library (owg.util): rounding up to a power of two.
package owg.util.math;

public class PowerOfTwo {
	/** The smallest power of two >= n; 1 for n <= 1. */
	public static int nextPowerOfTwo(int n) {
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}
}
