/*
 * Shows the "spriteCLANK" sprite at depth -100 as a short-lived, visible, non-solid,
 * non-persistent effect: creation arms alarm 0 for 30 steps and the alarm destroys the instance.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class ObjectCLANK extends Entity {

	
	public ObjectCLANK(double x, double y) {
		this(x, y, -100, false, false, true, "spriteCLANK", null);
	}

	public ObjectCLANK(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
		super(x, y, depth, persistent, visible, solid, sprite, mask);	
	}

	@Override
	public void createEvent() {
		// After 30 steps the alarm case below destroys this instance.
		alarm[0] = 30;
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
