/*
 * Waits each step for the Fallerman instance to reach phs 2, then slides background 3 up into
 * place, stops backgrounds 0 to 2, starts the L15lissom sign blinking once, and sprays SmokeUp
 * particles every step; alarm 0 then moves to the next room.
 */
package owg.lgm.supersawman.intosewer;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.room.Room;
import owg.lgm.supersawman.SmokeUp;
import owg.lgm.supersawman.levelcontrols.L15lissom;

/** The entity that deploys falling smoke up and deals with ending the level. */
public class Smokerman extends Entity {

	/** High level parameter-setting constructor. */
	public Smokerman(double x, double y) {
		this(x, y, 0, false, false, false, null, null);
	}

	/** High level parameter-setting constructor. */
	public Smokerman(double x, double y, int depth, boolean persistent,
			boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void step() {
		if (GMLib.instance(Fallerman.class).phs == 2) {
			Room.CURRENT.backgrounds[3].visible = true;
			// Moves 64 per step while below 351, e.g. 500 to 436 to 372 to 308, then the else
			// clamps it to 351; alarm 0 is re-armed to 160 on each slide step, so the countdown
			// starts from the last one.
			if (Room.CURRENT.backgrounds[3].y > 351) {
				this.alarm[0] = 160;
				Room.CURRENT.backgrounds[3].y -= 64;
			} else {
				// A still-moving background 0 marks the first settled step; its vspeed is zeroed
				// just below, so the sign alarm is set only once.
				if (Room.CURRENT.backgrounds[0].vspeed < 0) {
					GMLib.instance(L15lissom.class).alarm[0] = 30;
				}
				Room.CURRENT.backgrounds[3].y = 351;
				Room.CURRENT.backgrounds[0].vspeed = 0;
				Room.CURRENT.backgrounds[1].vspeed = 0;
				Room.CURRENT.backgrounds[2].vspeed = 0;
			}
			for (int i = 0; i < 16; ++i) {
				GMLib.instance_create(this.x - 64 + GMLib.random(128),
						this.y + 16, SmokeUp.class);
			}
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			GMLib.transition_kind(4);
			GMLib.room_goto_next();
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
}
