// Stand-in for the author's utility library (owg.util): integer division rounding up.
package owg.util.math;

public class IntDiv {
	/** ceil(a/b). */
	public static int ceilDiv(int a, int b) {
		return -Math.floorDiv(-a, b);
	}
}
