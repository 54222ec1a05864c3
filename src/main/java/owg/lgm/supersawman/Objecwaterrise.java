/*
 * A visible effect with the "spritewatris" sprite that fades each step and is destroyed when alarm
 * 0 fires 45 steps after creation.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Objecwaterrise extends Entity {

	
	public Objecwaterrise(double x, double y) {
		this(x, y, 0, false, false, true, "spritewatris", null);
	}

	public Objecwaterrise(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
		super(x, y, depth, persistent, visible, solid, sprite, mask);	
	}

	@Override
	public void createEvent() {
		alarm[0] = 45;
	}

	@Override
	public void step() {
		// Dividing by 1.03 each step is exponential decay: after 45 steps an alpha of 1 falls to
		// about 1/1.03^45, roughly 0.26, so it is still faintly visible when destroyed.
		this.image_alpha /= 1.03;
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
