/*
 * Runs level 1 by counting steps and bringing in five Deathdogs from x -16 on a fixed schedule;
 * once currstep passes 180 with no Enemycounter left, it sets goon to 1, plays the go sound and
 * starts the inherited alarm 0 blinking of the sign.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Deathdog;

/** Level 1 controller. */
public class L1 extends AbstractL {

	/** Instantiates a new instance. */
	public L1(double x, double y) {
		// The super call takes visible before solid, so the two are passed in swapped order to
		// land in their own slots; these defaults leave the sign hidden until alarm 0 toggles it.
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	/** High level parameter-setting constructor. */
	public L1(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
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
	}

	@Override
	public void step() {
		if (this.currstep == 30) {
			GMLib.instance_create(-16, 128, Deathdog.class);
		}
		if (this.currstep == 120) {
			GMLib.instance_create(-16, 128, Deathdog.class);
		}
		if (this.currstep == 140) {
			GMLib.instance_create(-16, 128, Deathdog.class);
		}
		if (this.currstep == 160) {
			GMLib.instance_create(-16, 128, Deathdog.class);
		}
		if (this.currstep == 180) {
			GMLib.instance_create(-16, 128, Deathdog.class);
		}
		this.currstep++;
		if (GMLib.instance_number(Enemycounter.class) == 0) {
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
}
