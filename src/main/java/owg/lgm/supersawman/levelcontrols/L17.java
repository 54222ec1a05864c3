/*
 * Level 17 controller that spawns one enemy every 30 steps from step 30 to 360, cycling Bussmann,
 * Deathdog, Fatbastard and Banaan three times; once currstep passes 360 with no Enemycounter left,
 * it sets goon to 1, sounds the go cue and blinks the sign.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Banaan;
import owg.lgm.supersawman.enema.Bussmann;
import owg.lgm.supersawman.enema.Deathdog;
import owg.lgm.supersawman.enema.Fatbastard;

public class L17 extends AbstractL {

	public L17(double x, double y) {
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	public L17(double x, double y, int depth, boolean persistent, boolean solid,
			boolean visible,
			String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		this.currstep = 0;
		this.endstep = 360;
		this.phs = 0;
		SuperSawmanGlobals.global.goon = 0;
	}

	@Override
	public void step() {
		if (this.currstep == 30) {
			// Bussmanns appear at y 384 and the rest at y 16; only the Banaan x changes between
			// rounds, to 64, then 480, then 80.
			GMLib.instance_create(304, 384, Bussmann.class);
		}
		if (this.currstep == 60) {
			GMLib.instance_create(416, 16, Deathdog.class);
		}
		if (this.currstep == 90) {
			GMLib.instance_create(208, 16, Fatbastard.class);
		}
		if (this.currstep == 120) {
			GMLib.instance_create(64, 16, Banaan.class);
		}
		if (this.currstep == 150) {
			GMLib.instance_create(304, 384, Bussmann.class);
		}
		if (this.currstep == 180) {
			GMLib.instance_create(416, 16, Deathdog.class);
		}
		if (this.currstep == 210) {
			GMLib.instance_create(208, 16, Fatbastard.class);
		}
		if (this.currstep == 240) {
			GMLib.instance_create(480, 16, Banaan.class);
		}
		if (this.currstep == 270) {
			GMLib.instance_create(304, 384, Bussmann.class);
		}
		if (this.currstep == 300) {
			GMLib.instance_create(416, 16, Deathdog.class);
		}
		if (this.currstep == 330) {
			GMLib.instance_create(208, 16, Fatbastard.class);
		}
		if (this.currstep == 360) {
			GMLib.instance_create(80, 16, Banaan.class);
		}
		// The increment follows the checks, so the first step tests 0, and currstep becomes 361 on
		// the step that spawns the final Banaan.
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
