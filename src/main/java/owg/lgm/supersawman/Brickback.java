/*
 * Fixed scenery showing the "brickback" sprite at depth 10, visible and not solid, with no
 * behaviour of its own.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Brickback extends Entity {
	public Brickback(double x, double y) {
		this(x, y, 10, false, false, true, "brickback", null);
	}
	
	public Brickback(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
