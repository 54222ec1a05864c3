/*
 * A banana enemy that drifts toward x = 320 while falling, lands, then creeps toward the Sawman
 * and repeats a timed attack cycle that spawns Bmog every step while phs is 2. Alarm 0 leads to
 * alarm 1 after 20 steps, then alarm 2 after 15 steps, which rearms alarm 0 for 200 steps. It dies
 * through endStep once life drops below zero.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Bmog;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.death.Deadbanaan;

public class Banaan extends Enemycounter implements Collider {
	
	/**
	 * The phase is 0 before landing, 1 while idle, and 2 while attacking.
	 */
	public int phs;
	public double img;
	
	public Banaan(double x, double y) {
		this(x, y, 0, false, false, true, "banaan", null);
	}

	public Banaan(double x, double y, int depth,
			boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		life = 7.0;
		GMLib.sound_play("kopiavowsound1");
		phs = 0;
		// It reaches x = 320 in 40 steps at this speed, for example starting at x = 0 gives hspeed
		// 8.
		hspeed = (320.0 - x) / 40.0;
		img = 0.0;
	}
		

	@Override
	public void step() {
		// This counts as grounded when the spot one pixel below the next vertical step is blocked.
		if (!place_free(x + 0.0, y + vspeed + 1.0)) {
			// Only the first landing resets the motion and starts the cycle.
			if (phs == 0) {
				phs = 1;
				hspeed = 0.0;
				vspeed = 0.0;
				alarm[0] = 40;
			}
			friction = 0.05;
			if (GMLib.instance(Sawman.class).x > x) {
				hspeed = 0.5;
			} else {
				hspeed = -0.5;
			}
		} else {
			vspeed += 0.3;
		}
		image_speed = 0.0;
		// The frame is driven by img, not by image_speed; alarm 0 sets it to 9, which counts down
		// 0.5 per step, back to 0 after 18 steps.
		image_index = img;
		if (img > 0.0) {
			img += -0.5;
		}
		if (phs == 2) {
			GMLib.instance_create(x + 0.0, y + 0.0, Bmog.class);
		}
	}

	@Override
	public void endStep() {
		if (life < 0.0) {
			GMLib.instance_create(x + 0.0, y + -16.0, Deadbanaan.class);
			destroy();
		}
	}

	@Override
	public void outsideRoom() {
		if (y > GMLib.room_height() + sprite_height()) {
			// Falling off the bottom kills it through endStep, so Deadbanaan is still spawned.
			life = -1.0;
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			img = 9.0;
			GMLib.sound_play("kopiavowsound1");
			alarm[1] = 20;
			break;
		case 1:
			phs = 2;
			GMLib.sound_play("kopiavowsound2");
			GMLib.sound_stop("kopiavowsound1");
			alarm[2] = 15;
			break;
		case 2:
			alarm[0] = 200;
			phs = 1;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
	
	@Override
	public void handleCollisions() {
		for(Ground other : getCollisions(Ground.class)) {
			move_bounce_solid(false);
		}
	}
	


}
