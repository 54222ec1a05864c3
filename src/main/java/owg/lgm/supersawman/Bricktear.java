/*
 * A breaking-wall effect that plays a damage sound when created, animates "brokewall" at 0.1
 * frames per step and destroys itself when that animation ends.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Bricktear extends Entity {
	public Bricktear(double x, double y) {
		this(x, y, -10, false, false, true, "brokewall", null);
	}
	
	public Bricktear(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		image_speed=.1;
		GMLib.sound_play("damagesound2");
	}

	public void animationEnd() {
		destroy();
	}
}
