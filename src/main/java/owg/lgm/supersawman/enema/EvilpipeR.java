/*
 * Right-facing smoking pipe that spawns EvilsmokeR 37 px to its right every step while alive, and
 * animates through alarm 0, which flips the frame every 15 steps. endStep greys it under 25 life.
 * Below zero it spawns a DeadpipeR and destroys itself. phs goes 0 → 1 → -1, so each branch runs
 * once.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.bulet.EvilsmokeR;
import owg.lgm.supersawman.death.DeadpipeR;

public class EvilpipeR extends Enemycounter {
	public int phs;

	public EvilpipeR(final double x, final double y) {
		this(x, y, 0, false, false, true, "facpipeL", null);
	}

	public EvilpipeR(final double x, final double y, final int depth, final boolean persistent, final boolean solid,
			final boolean visible, final String sprite, final String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		this.life = 50;
		this.phs = 0;
		this.image_index = 0;
		this.image_speed = 0;
		this.alarm[0] = 15;
		this.image_angle = 0;
		// The negative x scale mirrors the facpipeL sprite so the pipe faces right.
		this.image_xscale = -1;
		this.image_yscale = 1;
	}

	@Override
	public void alarmTriggered(final int i) {
		switch (i) {
		case 0:// Animation
			this.alarm[0] = 15;
			// 1 - image_index toggles between frames 0 and 1; image_speed stays 0, so only this
			// alarm advances the animation.
			this.image_index = 1 - this.image_index;
			this.image_speed = 0;
			break;
		default:
			super.alarmTriggered(i);
			break;
		}
	}

	@Override
	public void step() {
		if (this.phs > -1) {
			GMLib.instance_create(this.x + 37, this.y + 4, EvilsmokeR.class);
		}
	}

	@Override
	public void endStep() {
		if (this.life < 25 && this.phs == 0) {
			this.image_blend = GMLib.c_gray;
			GMLib.sound_play("carcrashsound1");
			this.phs = 1;
		}

		if (this.life < 0 && this.phs > -1) {
			this.image_index = 2;
			this.image_speed = 0;
			GMLib.sound_play("carcrashsound1");
			this.destroy();
			GMLib.instance_create(this.x + 0, this.y + 0, DeadpipeR.class);
			this.phs = -1;
		}
	}

}
