/*
 * Falls at a fixed vertical speed and, the first time it leaves the room, counts down through two
 * alarms that play a sound and then set phs to 2, the value Smokerman polls each step to start the
 * level ending.
 */
package owg.lgm.supersawman.intosewer;

import owg.lgm.Entity;
import owg.lgm.GMLib;

/** A dude that falls forever. */
public class Fallerman extends Entity {

	/** Phase. */
	public int phs;

	/** Instantiates a new instance. */
	public Fallerman(double x, double y) {
		this(x, y, 0, false, false, true, "bigstand", null);
	}

	/** High level parameter-setting constructor. */
	public Fallerman(double x, double y, int depth, boolean persistent,
			boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		this.vspeed = 6;
		this.phs = 0;
	}

	@Override
	public void outsideRoom() {
		// The phs check lets only the first exit from the room start the countdown.
		if (this.phs == 0) {
			this.phs = 1;
			this.alarm[0] = 30;
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			GMLib.sound_play("damagesound2");
			this.alarm[1] = 5;
			break;
		case 1:
			this.phs = 2;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
}
