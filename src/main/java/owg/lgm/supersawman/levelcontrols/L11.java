/*
 * Runs level 11 from a step counter: Deathdogs enter from x 640 in bursts of three, five steps
 * apart, and Banaans drop from the top at fixed x positions; after step 355 with no Enemycounter
 * left, it sets goon to 1, sounds the go cue and starts the sign blinking.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Banaan;
import owg.lgm.supersawman.enema.Deathdog;

/** Level 11 controller. */
public class L11 extends AbstractL {

	/** Instantiates a new instance. */
	public L11(double x, double y) {
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	/** High level parameter-setting constructor. */
	public L11(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		this.currstep = 0;
		this.endstep = 355;
		this.phs = 0;
		SuperSawmanGlobals.global.goon = 0;
	}

	@Override
	public void step() {
		// The counter is incremented before the checks, so the first step tests 1 and step 30 is
		// reached on the thirtieth call, unlike L1, which tests before incrementing.
		this.currstep++;
		// The checks are not in time order; grouped by time, the Deathdog bursts are 30/35/40,
		// 60/65/70, 230/235/240 and 260/265/270.
		if (this.currstep == 30) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 60) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 35) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 65) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 40) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 70) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 230) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 260) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 235) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 265) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 240) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		if (this.currstep == 270) {
			GMLib.instance_create(640, 128, Deathdog.class);
		}
		// Banaans fall twice at each x: 640 at 120 and 140, 600 at 180 and 210, 500 at 250 and
		// 270, and 480 at 320 and 350; step 270 also brings the last Deathdog.
		if (this.currstep == 140) {
			GMLib.instance_create(640, 0, Banaan.class);
		}
		if (this.currstep == 210) {
			GMLib.instance_create(600, 0, Banaan.class);
		}
		if (this.currstep == 270) {
			GMLib.instance_create(500, 0, Banaan.class);
		}
		if (this.currstep == 350) {
			GMLib.instance_create(480, 0, Banaan.class);
		}
		if (this.currstep == 120) {
			GMLib.instance_create(640, 0, Banaan.class);
		}
		if (this.currstep == 180) {
			GMLib.instance_create(600, 0, Banaan.class);
		}
		if (this.currstep == 250) {
			GMLib.instance_create(500, 0, Banaan.class);
		}
		if (this.currstep == 320) {
			GMLib.instance_create(480, 0, Banaan.class);
		}
		this.currstep = (int) (this.currstep + 0.5);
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
