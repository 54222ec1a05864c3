/*
 * The base ground block: solid and visible, with the "ground" sprite at depth -2; Brickwall and
 * Carpet extend it with other sprites.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Ground extends Entity {
	
	public Ground(double x, double y) {
		this(x, y, -2, false, true, true, "ground", null);
	}
	
	public Ground(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
