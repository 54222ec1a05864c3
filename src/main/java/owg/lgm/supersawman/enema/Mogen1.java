/*
 * A ground boss cycles on three alarms. Alarm 0 starts a walk, and alarm 1 picks an attack phase
 * from the life it has left. Alarm 2 rests, spawns an Attak and starts the cycle again. step reads
 * phs to set facing, walking speed, sprite and jumps, and endStep removes the boss once life falls
 * below zero.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Attak;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.death.Deadmogen;

public class Mogen1 extends Enemycounter {
	/**
	 * Phase 0 rests and phase 1 walks slowly; alarm 1 chooses 2 to 5 by life, where 4 and 5 walk
	 * and 3 and 5 hop.
	 */
	public int phs;

	public Mogen1(double _x, double _y) {
		super(_x, _y, 0, false, true, false, "sprite40", null);
	}

	@Override
	public void createEvent() {
		life = 400;
		image_speed = 0.5;
		phs = 0;
		alarm[0] = 60;

		GMLib.sound_play("mogensound1");
	}

	@Override
	public void step() {
		// Green and blue fall with life, so the tint turns redder; at life 200 the blend is (255,
		// 127, 127).
		image_blend = GMLib.make_color_rgb(255, (int) (255 * life / 400), (int) (255 * life / 400));

		hspeed = 0;

		Sawman sawman = GMLib.instance(Sawman.class);

		if (sawman.x < x) {
			// Walking speed toward the player is phs / 2: 0.5 in phase 1, 2 in phase 4 and 2.5 in
			// phase 5.
			if (phs == 1 || phs > 3) {
				hspeed = -phs / 2d;
			}
			image_angle = 0;
			image_xscale = -1;
			image_yscale = 1;
		} else {
			if (phs == 1 || phs > 3) {
				hspeed = (phs) / 2d;
			}
			image_angle = 0;
			image_xscale = 1;
			image_yscale = 1;
		}

		if (phs == 1) {
			sprite = Sprite.get("sprite41");
		}

		if (phs > 1) {
			sprite = Sprite.get("sprite42");
		}

		if (phs == 0) {
			sprite = Sprite.get("sprite40");
		}

		// Gravity of 0.3 per step applies above ystart; on landing the boss snaps back to ystart,
		// and phases 3 and 5 relaunch at -8.
		if (y < ystart) {
			vspeed += 0.3;
		} else {
			y = ystart;
			vspeed = 0;

			if (phs == 3 || phs == 5) {
				vspeed = -8;
			}

		}

	}

	@Override
	public void endStep() {
		if (life < 0) {

			GMLib.instance_create(x + 0, y + 0, Deadmogen.class);

			destroy();

		}
	}

	@Override
	public void outsideRoom() {
		// Falling below the room sets life negative so that endStep handles the death.
		if (y > GMLib.room_height() + sprite_height()) {
			life = -1;
		}
	}

	@Override
	public void intersectBoundary() {
		if (x < sprite_width()) {
			x = xprevious + 2;
		}

		if (x > GMLib.room_width() - sprite_width()) {
			x = xprevious - 2;
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			phs = 1;
			alarm[1] = 120;
			break;
		case 1:
			GMLib.sound_play("mogensound2");
			alarm[2] = 160;
			phs = 5;

			// The checks run in rising order, so the highest threshold wins: life 350 gives phase
			// 3, 250 gives 4, 150 gives 2, and 100 or less gives 5.
			if (life > 100) {
				phs = 2;
			}
			if (life > 200) {
				phs = 4;
			}

			if (life > 300) {
				phs = 3;
			}
			break;

		case 2:
			phs = 0;
			GMLib.instance_create(x + 0, y + 0, Attak.class);
			alarm[0] = 90;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}

}
