/*
 * Hurts each Enemycounter touching the spikes while it falls faster than 1, taking its vertical
 * speed from its life and spawning blood with a sound.
 */
package owg.lgm.supersawman;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Spike extends Entity implements Collider {

	public Spike(double x, double y) {
		this(x, y, -1, false, false, true, "spikes", null);
	}

	public Spike(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void handleCollisions() {
		for(Enemycounter other : this.getCollisions(Enemycounter.class)) {
			// Falling at vspeed 5 costs 5 life, and this repeats on every pass while contact
			// lasts.
			if(other.vspeed > 1) {
				other.life += -other.vspeed;
				GMLib.instance_create(other.x + 0, other.y + -24, Blood.class);
				GMLib.sound_play("bloodsound1");
			}
		}
		super.handleCollisions();
	}

}
