/*
 * A smoke puff launched in a random direction at speed up to 6. It falls under downward gravity of
 * 0.25, slowed by friction 0.1, faces its motion, and destroys itself when its animation ends.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Smoke extends Entity {

	public Smoke(double x, double y) {
		this(x, y, 0, false, false, true, "smogen", null);
	}

	public Smoke(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		this.gravity = 0.25; this.gravity_direction = 270;
		this.friction = 0.1;
		this.motion_set(GMLib.random(360), GMLib.random(6));
	}
	
	public void step() {
		this.image_angle = this.getDirection();
	}
	
	public void animationEnd() {
		this.destroy();
	}

}
