/*
 * A Ground subtype with the "carpet" sprite at depth -2, solid and visible, that only supplies
 * defaults to Ground.
 */
package owg.lgm.supersawman;

public class Carpet extends Ground {

	public Carpet(double x, double y) {
		this(x, y, -2, false, true, true, "carpet", null);
	}
	
	public Carpet(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
