/*
 * An Enemycounter subtype shown with the "SliceTheEgg" sprite that adds 10 to the global score
 * when created and then blinks forever, toggling visibility each time alarm 0 fires.
 */
package owg.lgm.supersawman;

import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Objsliceaeaeae extends Enemycounter {


	public Objsliceaeaeae(double x, double y) {
		this(x, y, 0, false, false, true, "SliceTheEgg", null);
	}

	public Objsliceaeaeae(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {		
		super(x, y, depth, persistent, visible, solid, sprite, mask);	
	}

	@Override
	public void createEvent() {
		SuperSawmanGlobals.global.score += 10;
		alarm[0] = 30;
		// Sets life to 10000 for this instance.
		life = 10000;
	}
	
	@Override
	public void alarmTriggered(int i){
		switch (i) {
		case 0: {
			// Re-arming for 30 steps after each toggle gives a 60-step cycle: 30 steps shown, 30
			// hidden.
			visible = !visible;
			alarm[0] = 30;
		}
		break;
		
		
		default: super.alarmTriggered(i); break;
		}
	}
}
