/*
 * Staircase terrain at depth -2 drawn with the staircase sprite; all of its behavior comes from
 * Ground.
 */
package owg.lgm.supersawman;

public class Staircase extends Ground {
	
	public Staircase(double x, double y) {
		this(x, y, -2, false, true, true, "staircase", null);
	}

	public Staircase(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

}
