/*
 * Shows the "spriteTAKsign" sprite at depth -100, turned to a random angle at creation, and
 * destroys it when alarm 0 fires 30 steps later; it is visible, non-solid and non-persistent.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class ObjectTakSign extends Entity {

	public ObjectTakSign(double x, double y) {
		this(x, y, -100, false, false, true, "spriteTAKsign", null);
	}

	public ObjectTakSign(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
		super(x, y, depth, persistent, visible, solid, sprite, mask);	
	}

	@Override
	public void createEvent() {
		alarm[0] = 30;
		
		// Each sign gets its own rotation, so signs made in turn face different ways.
		this.image_angle = GMLib.random(360);
	}

	@Override
	public void alarmTriggered(int i){
		switch (i) {
		case 0: {
			this.destroy();
		}
		break;
		
		
		default: super.alarmTriggered(i); break;
		}
	}
}
