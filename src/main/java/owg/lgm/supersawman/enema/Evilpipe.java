/*
 * Smoking pipe enemy that spawns Evilsmoke 37 px to its left every step while alive, and animates
 * through alarm 0, which flips the frame every 15 steps. endStep greys it under 25 life. Below
 * zero it removes one Killit instance if any exists, spawns a Deadpipe and destroys itself, with
 * phs guarding against repeats.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Killit;
import owg.lgm.supersawman.bulet.Evilsmoke;
import owg.lgm.supersawman.death.Deadpipe;

public class Evilpipe extends Enemycounter {
	public int phs;

	public Evilpipe(double x, double y) {
		this(x, y, 0, false, false, true, "facpipeL", null);
	}

	public Evilpipe(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		life = 50;
		phs = 0;
		image_index = 0;
		image_speed = 0;
		alarm[0] = 15;
	}

	@Override
	public void alarmTriggered(int i) {
		switch (i) {
		case 0:// Animation
			alarm[0] = 15;
			// 1 - image_index toggles between frames 0 and 1; image_speed stays 0, so only this
			// alarm changes the frame.
			image_index = 1 - image_index;
			image_speed = 0;
			break;
		default:
			super.alarmTriggered(i);
			break;
		}
	}

	@Override
	public void step() {
		if (phs > -1) {
			GMLib.instance_create(x - 37, y + 4, Evilsmoke.class);
		}
	}

	@Override
	public void endStep() {
		if (life < 25 && phs == 0) {
			image_blend = GMLib.c_gray;
			GMLib.sound_play("carcrashsound1");
			phs = 1;
		}

		if (life < 0 && phs > -1) {
			image_index = 2;
			image_speed = 0;
			Killit killit = GMLib.instance(Killit.class);
			if (killit != null) {
				killit.destroy();
			}
			GMLib.sound_play("carcrashsound1");
			destroy();
			GMLib.instance_create(x + 0, y + 0, Deadpipe.class);
			phs = -1;
		}
	}

}
