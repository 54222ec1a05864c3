/*
 * A boss whose behaviour follows phs, which the alarms and the life thresholds in step change.
 * Alarm 0 jumps into phase 3, alarm 2 rests, and alarm 3 starts hopping in phase 4; step then
 * escalates to phase 5 and back to rest at fixed life values. Alarm 4 starts phase 6, where the
 * boss floats toward (480, 288) and fires Takwarf volleys from alarm 5. Dropping under 60 life
 * there leads to phase 10, a burning bounce. endStep runs gravity, landing and death, and
 * handleCollisions repeats the landing for Ground.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Biglisht;
import owg.lgm.supersawman.Brick;
import owg.lgm.supersawman.Brickwall;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Knuxomgsign;
import owg.lgm.supersawman.ObjectCLANK;
import owg.lgm.supersawman.ObjectTakSign;
import owg.lgm.supersawman.Smoke;
import owg.lgm.supersawman.bulet.Takwarf;
import owg.lgm.supersawman.death.Deadknux;

public class ObjectKnxHem extends Enemycounter implements Collider {
	public int phs;

	public ObjectKnxHem(double x, double y) {
		this(x, y, 0, false, false, true, "Knuxjuphem", "knuxhemahoma");
	}

	public ObjectKnxHem(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		// Alarm 1 re-arms itself every 11 steps and spawns a Knuxomgsign above the boss while it
		// rests in phase 0.
		alarm[1] = 25;

		life = 600;
		image_speed = 0.5;

		phs = 0;

		GMLib.sound_play("kopiavowsound1");
		ux = 0;
		uy = 0;
		// Raises the boss 8 pixels and records that height as ystart, the height every landing
		// snaps back to.
		y = y - 8;
		ystart = y;

		b = 0;
		bof = 0;
	}

	/**
	 * Set to 1 once the shot at the top of a jump has fired and cleared on landing, so each jump
	 * fires only once.
	 */
	public int bof;

	/**
	 * Counts alarm 5 ticks; while it is below 6 a tick fires, and it wraps after 10, so each round
	 * of 11 ticks has 6 shots.
	 */
	public int b;

	@Override
	public void step() {
		if (phs == 6) {
			// Eases the float position halfway to (480, 288) each step, for example x 80 becomes
			// 280, 380, 430; the real position copies it.
			ux = (ux + 480) / 2d;
			uy = (uy + 288) / 2d;
			hspeed = 0;
			vspeed = 0;
			x = ux;
			y = uy;

			// Below 60 life the float ends: ux and uy go back to 0 so render uses x and y again,
			// and alarm 6 follows in 90 steps.
			if (life < 60) {
				ux = 0;
				uy = 0;
				phs = 0;
				alarm[6] = 90;
				alarm[5] = 0;

				GMLib.instance_create(x + 0, y + -32, Explosion.class);

				x = xstart;
				y = ystart;
			}

		}
		// Life thresholds drive the charge: at 500 speed doubles into phase 2, and at 450 it stops
		// and schedules the alarm 0 jump.
		if (phs == 1 && life < 500) {
			hspeed = hspeed * 2;
			phs = 2;
		}

		if (phs == 2 && life < 450) {
			hspeed = 0;
			alarm[0] = 60;
			phs = 0;
		}

		// While hopping, 230 life doubles speed into phase 5, and 180 ends it at ystart and arms
		// alarm 4.
		if (phs == 4 && life < 230) {
			hspeed = hspeed * 2;
			GMLib.sound_play("kopiavowsound1");
			phs = 5;
		}

		if (phs == 5 && life < 180) {
			GMLib.sound_play("swordsound1");
			hspeed = 0;
			y = ystart;

			sprite = Sprite.get("Knuxjuphem");
			image_index = 0;
			image_speed = 1;
			vspeed = 0;
			alarm[4] = 60;
			phs = 0;
		}

	};

	@Override
	public void endStep() {
		// Phase 10 burns: random explosions within 32 pixels, 0.2 life lost per step, and a
		// Biglisht in roughly one step of 49.
		if (phs == 10) {
			GMLib.instance_create(x + -32 + GMLib.random(64d), y + -32 + GMLib.random(64d), Explosion.class);
			life = life + (-0.2);

			if (Math.floor(GMLib.random(49d)) == 0) {
				GMLib.instance_create(x + 0, y + 0, Biglisht.class);
			}

		}
		// Smoke trails fast rises and very fast motion, such as the speed 16 set after a bounce
		// off Ground.
		if (vspeed < -7 || getSpeed() > 15) {
			for (int i = 0; i < 2; i++) {
				GMLib.instance_create(x + 0, y + 0, Smoke.class);
			}
		}

		// Keeps the boss within 8 pixels right of its start by pushing it back and reversing its
		// horizontal motion.
		if (x > xstart + 8) {
			x = xprevious - 2;
			hspeed = -hspeed;
		}

		if (life < 0) {

			// On death, each Brickwall still present breaks into 8 Bricks before the Deadknux
			// spawns.
			if (GMLib.instance_exists(Brickwall.class)) {
				GMLib.sound_play("damagesound2");
				Brickwall[] brickwalls = GMLib.instances(Brickwall.class);

				for (Brickwall b : brickwalls) {
					for (int i = 0; i < 8; i++) {
						GMLib.instance_create(b.x + GMLib.random(64d), b.y + GMLib.random(64d), Brick.class);
					}

					b.destroy();
				}

			}

			GMLib.instance_create(x + 0, y + -64, Deadknux.class);

			destroy();

		}

		if (phs == 0 || phs == 4 || phs == 5) {
			if (y < ystart) {
				vspeed += 0.4;

				// At the top of a jump, when vspeed first turns positive, one Takwarf and one sign
				// are fired and the boss loses 12 life.
				if (bof == 0) {
					if (vspeed > 0) {
						GMLib.instance_create(x, y - 32, Takwarf.class);
						bof = 1;
						life = life + (-12);
						GMLib.instance_create(x, y - 32, ObjectTakSign.class);

					}
				}
			} else {
				bof = 0;

				if (vspeed > 0) {
					GMLib.instance_create(x + 0, y + 0, ObjectCLANK.class);
					GMLib.sound_play("clanksoundaz");
					if (phs == 0) {
						sprite = Sprite.get("Knuxhaema");
						image_index = 0;
						image_speed = 0.5;
					}
				}
				// Phases 4 and 5 relaunch at -13 on every landing, so they keep hopping.
				if (phs == 4 || phs == 5) {
					vspeed = -13;
				} else {
					vspeed = 0;
				}
				y = ystart;
			}

		}

	}

	@Override
	public void render() {
		// ux stays 0 outside phase 6, so it decides whether to draw at the float position.
		if (ux == 0) {
			GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend,
					image_alpha);
		} else {
			GMLib.draw_sprite_ext(sprite, image_index, ux, uy, image_xscale, image_yscale, image_angle, image_blend,
					image_alpha);
		}
	}

	public double ux, uy;

	@Override
	public void outsideRoom() {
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

		// Horizontal motion reverses on any boundary contact, after the 2-pixel pushback.
		hspeed = -hspeed;
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			vspeed = -8;
			phs = 3;
			GMLib.sound_play("myerghsound");
			sprite = Sprite.get("Knuxjuphem");
			image_index = 0;
			image_speed = 1;
			alarm[2] = 180;

			break;
		case 1:
			alarm[1] = 11;

			if (phs == 0) {
				GMLib.instance_create(x + 0, y + -48, Knuxomgsign.class);
			}

			break;

		case 2:
			hspeed = 0;
			vspeed = 0;
			phs = 0;
			GMLib.sound_play("advance1");
			alarm[3] = 90;

			break;

		case 3:
			phs = 4;

			sprite = Sprite.get("knuxhithem");
			image_index = 0;
			image_speed = 1;
			hspeed = 3;
			y = ystart - 1;
			vspeed = -5;
			GMLib.sound_play("advance2");

			break;

		case 4:
			// The float starts from the current position, and every Brickwall is broken into
			// Bricks.
			phs = 6;
			GMLib.sound_play("myerghsound");
			ux = x;
			uy = y;
			alarm[5] = 30;
			sprite = Sprite.get("Knuxhaema");
			image_index = 0;
			image_speed = 0.5;
			hspeed = 0;
			vspeed = 0;
			GMLib.sound_play("damagesound2");
			Brickwall[] brickwalls = GMLib.instances(Brickwall.class);

			for (Brickwall b : brickwalls) {
				for (int i = 0; i < 8; i++) {
					GMLib.instance_create(b.x + GMLib.random(64d), b.y + GMLib.random(64d), Brick.class);
				}

				b.destroy();
			}

			break;

		case 5:

			// Repeats every 15 steps during phase 6; alarm 7 restores the resting sprite 7 steps
			// after each shot.
			alarm[5] = 15;
			if (b < 6) {
				alarm[7] = 7;
				GMLib.instance_create(ux, uy - 32, Takwarf.class);
				GMLib.instance_create(ux, uy - 32, ObjectTakSign.class);
				sprite = Sprite.get("knuxhithem");
				image_index = 2;
				image_speed = 0;
			}

			b++;

			if (b > 10) {
				b = 0;
			}

			break;

		case 6:
			vspeed = -8;
			GMLib.sound_play("myerghsound");
			hspeed = -8;
			sprite = Sprite.get("Knuxjuphem");
			image_index = 0;
			image_speed = 1;
			phs = 10;

			break;
		case 7:
			sprite = Sprite.get("Knuxhaema");
			image_index = 0;
			image_speed = 1;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}

	@Override
	public void handleCollisions() {
		for (Ground other : getCollisions(Ground.class)) {
			int a = 0;

			if (getSpeed() > 0) {
				// In phases 3 and 10 a moving boss bounces off Ground with a random push, goes
				// back to its previous position and leaves at speed 16.
				if (phs == 3 || phs == 10) {
					move_bounce_solid(false);
					motion_add(GMLib.random(360d), 3);
					a = 1;
					x = xprevious;
					y = yprevious;
					setSpeed(16);
				}
			}
			// Any other contact lands the boss the same way endStep does.
			if (a == 0) {
				bof = 0;

				if (vspeed > 0) {
					GMLib.instance_create(x + 0, y + 0, ObjectCLANK.class);
					GMLib.sound_play("clanksoundaz");
					if (phs == 0) {
						sprite = Sprite.get("Knuxhaema");
						image_index = 0;
						image_speed = 0.5;
					}
				}
				if (phs == 4 || phs == 5) {
					vspeed = -13;
				} else {
					vspeed = 0;
				}
				y = ystart;
			}

		}
	}

}
