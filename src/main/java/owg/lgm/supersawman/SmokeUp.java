/*
 * Rising smoke puff: gravity of 0.25 pulls upward (direction 90) and the launch direction is drawn
 * from 0 to 180, so puffs start in the upper half. Each one faces its motion and is destroyed when
 * its animation ends.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class SmokeUp extends Entity {

	public SmokeUp(double x, double y) {
		this(x, y, 0, false, false, true, "smogen", null);
	}

	public SmokeUp(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
	
	public void createEvent() {
		this.gravity = 0.25; this.gravity_direction = 90;
		this.friction = 0.1;
		this.motion_set(GMLib.random(180), GMLib.random(6));
	}
	
	public void step() {
		this.image_angle = this.getDirection();
	}
	
	public void animationEnd() {
		this.destroy();
	}


}
