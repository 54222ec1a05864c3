/*
 * Base for entities that carry a height z alongside x and y; Environmentobj1 uses it as the eye
 * height.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Entity;

public abstract class Obj3DP extends Entity {

	public double z;

	public Obj3DP(double _x, double _y) {
		this(_x, _y, 0, false, true, false, null, null);
	}

	public Obj3DP(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

}
