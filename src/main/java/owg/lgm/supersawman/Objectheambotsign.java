/*
 * Shows the "spriteHaembotext" sprite at depth -100 for 120 steps, then destroys it when alarm 0
 * fires; it is visible, non-solid and non-persistent, and has no other behaviour.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Objectheambotsign extends Entity {

	
	public Objectheambotsign(double x, double y) {
		this(x, y, -100, false, false, true, "spriteHaembotext", null);
	}

	public Objectheambotsign(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
		super(x, y, depth, persistent, visible, solid, sprite, mask);	
	}

	@Override
	public void createEvent() {
		// 120 steps, four times the 30 used by the other timed signs.
		alarm[0] = 120;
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
