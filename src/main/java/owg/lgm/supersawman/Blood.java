/*
 * A blood drop flung at a random angle and a speed below 6, pulled down by gravity 0.25, slowed by
 * friction 0.1, turned to face its motion and destroyed once it leaves the room.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Blood extends Entity {
	public Blood(double x, double y) {
		this(x, y, -1, false, false, true, "blood", null);
	}
	
	public Blood(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		gravity=0.25;
		gravity_direction=270;
		friction=0.1;
		motion_set(GMLib.random(360), GMLib.random(6));
	}

	public void step() {
		image_angle=getDirection();
	}

	public void outsideRoom() {
		destroy();
	}
}
