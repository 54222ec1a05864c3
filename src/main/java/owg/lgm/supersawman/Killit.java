/*
 * A blinking, shaking "killthisspr" marker that tilts to a random angle from -5 to 5 degrees each
 * step.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Killit extends Entity {
	public Killit(double x, double y) {
		this(x, y, 0, false, false, true, "killthisspr", null);
	}
	
	public Killit(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		alarm[0]=20;
	}

	public void step() {
		image_angle=(GMLib.random(10))-5;
	}

	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			// Re-arming alarm 0 every 20 steps while flipping visible makes the marker blink on
			// and off for as long as it exists.
			alarm[0]=20;
			visible = !visible;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
}
