/*
 * A short-lived entity with the "atak" sprite that destroys itself 45 steps after creation through
 * alarm 0.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;

public class Attak extends Entity {

	public Attak(double x, double y) {
		this(x, y, 0, false, true, false, "atak", null);
	}
	
	public Attak(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		alarm[0] = 45;
	}

	/**
	 * Alarm indices other than 0 go to the superclass so base alarm handling is kept.
	 */
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			destroy();
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
}
