/*
 * Level 13 controller that drops 48 Banaans from the top at a fixed distance beside the player, to
 * his left early on and to his right later; past step 450 with no Enemycounter left, it sets goon
 * to 1, sounds the go cue and blinks the sign.
 */
package owg.lgm.supersawman.levelcontrols;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.enema.Banaan;

/** Level 13 controller. */
public class L13 extends AbstractL {

	/** Instantiates a new instance. */
	public L13(double x, double y) {
		this(x, y, 1, false, false, false, "gogogo", null);
	}

	/** High level parameter-setting constructor. */
	public L13(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		this.currstep = 0;
		this.endstep = 450;
		this.phs = 0;
		SuperSawmanGlobals.global.goon = 0;
	}

	@Override
	public void step() {
		int dropStep = 90;
		for (int i = 0; i < 48; ++i) {
			if (this.currstep == dropStep) {
				if (dropStep < 230) {
					GMLib.instance_create(GMLib.instance(Sawman.class).x - 255,
							0, Banaan.class);
				} else {
					GMLib.instance_create(GMLib.instance(Sawman.class).x + 255, 0,
							Banaan.class);
				}
			}
			// Because dropStep is an int, the compound add truncates: 90 becomes 97, then 104,
			// giving steps 90 + 7i; the first 20 (90 to 223) spawn 255 left of Sawman and the
			// other 28 (230 to 419) spawn 255 right.
			dropStep += 7.5;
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

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
			case 0:
				this.alarm[0] = 17;
				this.visible = !this.visible;
				break;
			default:
				super.alarmTriggered(alarmIndex);
		}
	}
}
