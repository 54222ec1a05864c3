/*
 * Debris that takes a random frame index below 3 and keeps it (image_speed 0). It flies at a
 * random angle and speed below 12 under gravity 0.35 and friction 0.15, faces its direction and is
 * destroyed outside the room.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Graydeb extends Entity {
	public Graydeb(double x, double y) {
		this(x, y, -21, false, false, true, "DeathEggDeb", null);
	}
	
	public Graydeb(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		gravity=0.35;
		gravity_direction=270;
		friction=0.15;
		motion_set(GMLib.random(360), GMLib.random(12));
		image_index=GMLib.random(3);
		image_speed=0;
	}

	public void step() {
		image_angle=getDirection();
	}

	public void outsideRoom() {
		destroy();
	}
}
