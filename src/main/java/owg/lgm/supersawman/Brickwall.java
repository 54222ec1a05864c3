/*
 * A Ground subtype with the "brickwall" sprite at depth -2, solid and visible; it only supplies
 * other defaults to Ground's constructor.
 */
package owg.lgm.supersawman;

public class Brickwall extends Ground {
	
	public Brickwall(double x, double y) {
		this(x, y, -2, false, true, true, "brickwall", null);
	}
	
	public Brickwall(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
