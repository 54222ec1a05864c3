/*
 * Fixed scenery showing the "brickwall" sprite at depth -10, visible and not solid, with no
 * behaviour of its own.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Brickfore extends Entity {
	public Brickfore(double x, double y) {
		this(x, y, -10, false, false, true, "brickwall", null);
	}
	
	public Brickfore(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
