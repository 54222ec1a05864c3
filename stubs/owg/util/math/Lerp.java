// Stand-in for the author's utility library (owg.util): linear interpolation.
package owg.util.math;

public class Lerp {
	public static double lerp(double a, double b, double f) {
		return a + (b - a) * f;
	}

	public static float lerp(float a, float b, float f) {
		return a + (b - a) * f;
	}
}
