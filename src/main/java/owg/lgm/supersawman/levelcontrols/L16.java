/*
 * Level 16 controller that advances currstep through alarm 1 every 4 steps and spawns a Bussmann
 * at y 384 on ticks 30, 140 and 180; step waits for currstep to pass 180 with no Enemycounter,
 * then sets goon to 1, sounds the go cue and blinks the sign.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Bussmann;

/** Level 16 controller. */
public class L16 extends AbstractL {

	/** Instantiates a new instance. */
	public L16(double x, double y) {
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	/** High level parameter-setting constructor. */
	public L16(double x, double y, int depth, boolean persistent, boolean solid,
			boolean visible,
			String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		this.currstep = 0;
		this.endstep = 180;
		this.phs = 0;
		SuperSawmanGlobals.global.goon = 0;
		this.alarm[1] = 4;
	}

	@Override
	public void step() {
		if (GMLib.instance_number(Enemycounter.class) == 0) {
			// currstep becomes 181 in the same tick that spawns the last Bussmann, so from then on
			// the gate rests on the enemy count alone.
			if (this.currstep > this.endstep) {
				if (this.phs > -1) {
					SuperSawmanGlobals.global.goon = 1;
					this.phs = -1;
					this.alarm[0] = 17;
					GMLib.sound_play("gosound");
				}
			}
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
			case 1:
				this.alarm[1] = 4;
				if (this.currstep == 30) {
					GMLib.instance_create(128, 384, Bussmann.class);
				}
				if (this.currstep == 140) {
					GMLib.instance_create(152, 384, Bussmann.class);
				}
				if (this.currstep == 180) {
					GMLib.instance_create(160, 384, Bussmann.class);
				}
				this.currstep++;
				break;
			default:
				super.alarmTriggered(alarmIndex);
		}
	}
}
