// Stand-in for the author's utility library (owg.util): the four compass directions as screen steps, y pointing down.
package owg.util.compass;

public enum Compass {
	EAST(1, 0), NORTH(0, -1), WEST(-1, 0), SOUTH(0, 1);

	/** The unit step on screen, y pointing down. */
	public final int sdx, sdy;

	Compass(int sdx, int sdy) {
		this.sdx = sdx;
		this.sdy = sdy;
	}
}
