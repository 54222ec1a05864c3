/*
 * A half-transparent sprite flies off in a random direction, spinning 10 degrees and speeding up
 * 10% each step until it leaves the room and destroys itself.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Knuxomgsign extends Entity {
	public Knuxomgsign(double x, double y) {
		this(x, y, 4, false, false, true, "spriteomg", null);
	}
	public Knuxomgsign(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
	@Override
	public void createEvent() {
		image_angle=GMLib.random(360);
		motion_set(GMLib.random(360),1);
		image_alpha=.5;
	}
	@Override
	public void step() {
		image_angle+=10;
		// Speed compounds: starting at 1, it is about 2.59 after 10 steps.
		setSpeed(getSpeed()*1.1);
	}
	@Override
	public void outsideRoom() {
		destroy();
	}
}
