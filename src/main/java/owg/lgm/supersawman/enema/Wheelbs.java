/*
 * A wheel boss runs on a loop of alarms. The alarm 0 intro leads to alarm 1, which starts rolling
 * in phase 1. Alarm 4 waits until the boss is low, then alarm 2 starts a dash in phase 2, and
 * alarm 3 launches phase 3 before handing back to alarm 1. step applies the floor bounce at y 176
 * and the motion for each phase, and switches to a faster frame once life drops below 300.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Brick;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.lgm.supersawman.death.Deadwheels;
import owg.lgm.supersawman.death.Disapp;

public class Wheelbs extends Enemycounter {
	public Wheelbs(double x, double y) {
		this(x, y, 0, false, false, true, "wheelboss", null);
	}

	public Wheelbs(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		life = 1000;
		// Phase -1 skips all motion in step until alarm 0 sets phase 0.
		phs = -1;
		alarm[0] = 50;
		image_speed = 0;
		image_index = 0;
	}

	public int phs;

	@Override
	public void step() {
		Sawman sawman = GMLib.instance(Sawman.class);

		// Under 300 life the boss moves to frame 1, which adds 1 to roll and dash speed. Alarm 1
		// resets the frame to 0, so this jump and the evilsign effect repeat after each alarm 1
		// while life stays low.
		if (life < 300 && image_index == 0) {
			GMLib.sound_play("thundersound1");

			y = 176;
			vspeed = -7.5;

			SuperSawmanScripts.createDisapp(this);

			Entity es = GMLib.instance_create(x, y, Disapp.class);
			es.sprite = Sprite.get("evilsign");
			es.image_speed = image_speed;
			es.visible = visible;
			es.image_alpha = image_alpha;
			es.image_index = image_index;
			es.image_blend = image_blend;
			es.image_xscale = image_xscale;
			es.image_yscale = image_yscale;

			image_speed = 0;
			image_index = 1;
		}

		if (phs > -1) {

			// Bounces off y 176 by reversing vspeed, and otherwise adds 0.2 gravity per step.
			if (y > 176) {
				vspeed = -vspeed;
			} else {
				vspeed += 0.2;
			}

			if (phs == 3) {

				hspeed = 0;
				SuperSawmanScripts.createDisapp(this);
			}

			// Dash: pinned 20 pixels below ystart, with speed set to 8 plus the frame (9 once
			// damaged) before vspeed is cleared, shedding 3 bricks a step.
			if (phs == 2) {
				for (int a = 0; a < 3; a++) {
					GMLib.instance_create(x + -48 + GMLib.random(96d), y + -(GMLib.random(48d)), Brick.class);
				}

				SuperSawmanScripts.createDisapp(this);

				y = ystart + 20;

				setSpeed(8 + image_index);
				vspeed = 0;
			}

			if (sawman.x > x) {

				// Rolls toward the player, turning 4 degrees a step, at (2 + frame) / 2: speed 1,
				// or 1.5 once damaged.
				if (phs == 1) {
					image_angle += (-4);
					hspeed = (2 + image_index) * 0.5;

				}
			} else {
				if (phs == 1) {
					image_angle += (4);
					hspeed = -(2 + image_index) * 0.5;
				}
			}
		}

		// Wraps the angle back into the range 0 to 360.
		if (image_angle < 0) {
			image_angle += 360;
		}
		if (image_angle > 360) {
			image_angle -= 360;
		}
	}

	@Override
	public void endStep() {
		if (life < 0) {
			destroy();

			GMLib.instance_create(x + 0, y + 0, Explosion.class);
			GMLib.sound_play("carcrashsound1");

			int a = 0;

			// Four Deadwheels fly out at speed 10 on the diagonals 45, 135, 225 and 315 degrees,
			// each shown on its own frame 0 to 3.
			for (int piece = 0; piece < 4; piece++) {
				Deadwheels i = GMLib.instance_create(x, y, Deadwheels.class);

				i.hspeed = GMLib.lengthdir_x(10, 45 + a * 90);
				i.vspeed = GMLib.lengthdir_y(10, 45 + a * 90);
				i.image_speed = 0;
				i.image_index = a;

				a++;
			}

		}

		if (place_meeting(x + 0, y + 0, Ground.class)) {

			// Against Ground near the right side, at 640 minus the sprite width, the boss is
			// pushed back and turned around.
			if (x > 640 - sprite_width()) {
				x = xprevious - 2;
				hspeed = -hspeed;
			}

		}
	}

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

		// In phase 3 the top edge turns back the -40 launch.
		if (y < sprite_width()) {
			if (phs == 3) {
				vspeed = -vspeed;
			}
		}

		if (x > GMLib.room_width() - sprite_width()) {
			x = xprevious - 2;
		}

		hspeed = -hspeed;
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:

			SuperSawmanScripts.createDisapp(this);
			SuperSawmanScripts.playMusic("bossmusic.mid");
			for (int J = 0; J < 50; J++) {
				GMLib.instance_create(x + -48 + GMLib.random(96d), y + -(GMLib.random(48d)), Brick.class);
			}

			alarm[1] = 60;

			phs = 0;
			GMLib.sound_play("damagesound2");
			y = 176;
			vspeed = -1;

			break;

		case 1:

			phs = 1;

			SuperSawmanScripts.createDisapp(this);

			y = 176;

			GMLib.sound_play("thundersound1");
			vspeed = -6.5;
			alarm[4] = 180;
			image_speed = 0;
			image_index = 0;

			break;

		case 2:
			alarm[3] = 90;

			GMLib.sound_play("advance1");
			phs = 2;

			break;
		case 3:
			// Ends the dash by launching at -40 into phase 3 and arming alarm 1 to restart the
			// roll in 60 steps.
			alarm[1] = 60;

			for (int J = 0; J < 50; J++) {
				GMLib.instance_create(x + -48 + GMLib.random(96d), y + -(GMLib.random(48d)), Brick.class);
			}

			y = 176;

			GMLib.sound_play("damagesound2");
			vspeed = -40;
			phs = 3;

			break;
		case 4:

			// Retries every 4 steps until y exceeds 96, then slams the boss to ystart and
			// schedules the dash.
			if (y > 96) {
				alarm[2] = 30;
				SuperSawmanScripts.createDisapp(this);
				GMLib.sound_play("explosionsound1");
				y = ystart;
				for (int J = 0; J < 25; J++) {
					GMLib.instance_create(x + -48 + GMLib.random(96d), y + -(GMLib.random(48d)), Brick.class);
				}
			} else {
				alarm[4] = 4;
			}
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}

}
