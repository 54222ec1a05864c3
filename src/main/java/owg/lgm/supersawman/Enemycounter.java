/*
 * A visible, non-solid entity without a sprite that holds a public life value; nothing in this
 * class changes it.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Enemycounter extends Entity {
	public double life;
	
	public Enemycounter(double _x, double _y) {
		this(_x, _y, 0, false, true, false, null, null);
	}
	
	public Enemycounter(double x, double y, int depth, boolean persistent, boolean visible, boolean solid,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
}
