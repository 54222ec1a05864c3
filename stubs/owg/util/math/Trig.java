// Stand-in for the author's utility library (owg.util): trigonometry in degrees, counter-clockwise with screen y down.
package owg.util.math;

public class Trig {
	/** Exact at multiples of 90 degrees. */
	public static double sin(double deg) {
		double d = Modulo.mod(deg, 360.0);
		if (d == 0 || d == 180) return 0;
		if (d == 90) return 1;
		if (d == 270) return -1;
		return Math.sin(Math.toRadians(d));
	}

	/** Exact at multiples of 90 degrees. */
	public static double cos(double deg) {
		double d = Modulo.mod(deg, 360.0);
		if (d == 90 || d == 270) return 0;
		if (d == 0) return 1;
		if (d == 180) return -1;
		return Math.cos(Math.toRadians(d));
	}

	public static double dist(double dx, double dy) {
		return Math.sqrt(dx * dx + dy * dy);
	}

	public static double dist(double x0, double y0, double x1, double y1) {
		return dist(x1 - x0, y1 - y0);
	}

	public static double sqDist(double x0, double y0, double x1, double y1) {
		return sq(x1 - x0) + sq(y1 - y0);
	}

	/** The direction of (dx, dy) in [0, 360), with screen y pointing down. */
	public static double dir(double dx, double dy) {
		// 0.0 - dy rather than -dy, so that a rightward vector gives 0 and not -0.0.
		return Modulo.mod(Math.toDegrees(Math.atan2(0.0 - dy, dx)), 360.0);
	}

	/** The direction from (x0, y0) to (x1, y1) in [0, 360), with screen y pointing down. */
	public static double dir(double x0, double y0, double x1, double y1) {
		return dir(x1 - x0, y1 - y0);
	}

	public static double sq(double v) {
		return v * v;
	}
}
