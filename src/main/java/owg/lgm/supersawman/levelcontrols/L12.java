/*
 * Level 12 controller that drives its spawns from alarm 1 rather than step: each firing advances
 * currstep by one and re-arms itself four steps later, while step only waits for currstep to pass
 * 355 with no Enemycounter, then sets goon, sounds the go cue and starts the sign blinking.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Banaan;

public class L12 extends AbstractL {

	public L12(double x, double y) {
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	public L12(double x, double y, int depth, boolean persistent, boolean solid,
			boolean visible,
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
		// The first tick comes after 2 steps and later ones every 4, so currstep first exceeds 355
		// at the 356th firing, step 2 + 4*355 = 1422.
		this.alarm[1] = 2;
	}

	@Override
	public void step() {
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

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
			case 1:
				this.alarm[1] = 4;
				// Below 325, every fifth tick drops a Banaan at x GMLib.random(640).
				if (this.currstep < 325) {
					if (this.currstep % 5 == 0) {
						GMLib.instance_create(GMLib.random(640), 0,
								Banaan.class);
					}
				}
				// Two diagonal sweeps follow, one drop every 25 ticks: from tick 150, x rises from
				// 0 to 420 in steps of 60, and from tick 162, x falls from 640 to 220 in steps of
				// 60.
				if (this.currstep == 150) {
					GMLib.instance_create(0, 0, Banaan.class);
				}
				if (this.currstep == 175) {
					GMLib.instance_create(60, 0, Banaan.class);
				}
				if (this.currstep == 200) {
					GMLib.instance_create(120, 0, Banaan.class);
				}
				if (this.currstep == 225) {
					GMLib.instance_create(180, 0, Banaan.class);
				}
				if (this.currstep == 250) {
					GMLib.instance_create(240, 0, Banaan.class);
				}
				if (this.currstep == 275) {
					GMLib.instance_create(300, 0, Banaan.class);
				}
				if (this.currstep == 300) {
					GMLib.instance_create(360, 0, Banaan.class);
				}
				if (this.currstep == 325) {
					GMLib.instance_create(420, 0, Banaan.class);
				}
				if (this.currstep == 162) {
					GMLib.instance_create(640, 0, Banaan.class);
				}
				if (this.currstep == 187) {
					GMLib.instance_create(580, 0, Banaan.class);
				}
				if (this.currstep == 212) {
					GMLib.instance_create(520, 0, Banaan.class);
				}
				if (this.currstep == 237) {
					GMLib.instance_create(460, 0, Banaan.class);
				}
				if (this.currstep == 262) {
					GMLib.instance_create(400, 0, Banaan.class);
				}
				if (this.currstep == 287) {
					GMLib.instance_create(340, 0, Banaan.class);
				}
				if (this.currstep == 312) {
					GMLib.instance_create(280, 0, Banaan.class);
				}
				if (this.currstep == 337) {
					GMLib.instance_create(220, 0, Banaan.class);
				}
				this.currstep++;
				break;
			default:
				super.alarmTriggered(alarmIndex);
		}
	}
}
