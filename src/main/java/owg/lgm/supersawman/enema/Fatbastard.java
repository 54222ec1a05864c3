/*
 * Heavy ground enemy that walks toward Sawman's x and leaps at it when close, using phs as its
 * state: 0 walks, 1 crouches or recovers, 2 is airborne. step walks it with an 8 px step-up probe.
 * Within 64 px it starts a short hop that arms alarm 0, which launches the real jump. Landing in
 * phase 2 arms alarm 1, which resumes walking after 20 steps. handleCollisions bounces it off
 * Ground and keeps it from walking into other Fatbastards.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.death.Deadfat;

public class Fatbastard extends Enemycounter implements Collider {
	public double goalx;
	public int phs;

	public Fatbastard(double _x, double _y) {
		super(_x, _y, 0, false, true, false, "fatgiant", "fatmoron");
	}

	@Override
	public void createEvent() {
		life = 150;
		GMLib.sound_play("fatmansound1");
		goalx = 0;
		phs = 0;
		image_speed = 0.5;
	}

	@Override
	public void step() {
		if (phs == 0) {
			goalx = GMLib.instance(Sawman.class).x;
			if (x < goalx) {
				int o = 0;
				// Each blocked check raises the offset by one pixel, allowing a climb of up to 8
				// px; a move that stays blocked shows the fatmoron sprite instead.
				for (int i = 0; i < 8; i++) {
					if (!place_free(x + 2, y + o)) {
						o--;
					}
				}
				if (place_free(x + 2, y + o)) {
					x += 2;
					sprite = Sprite.get("fatgiant");
					image_speed = 0.5;
					y += o;
				} else {
					sprite = Sprite.get("fatmoron");
				}
			}
			if (x > goalx) {
				int o = 0;
				for (int i = 0; i < 8; i++) {
					if (!place_free(x - 2, y + o)) {
						o--;
					}
				}
				if (place_free(x - 2, y + o)) {
					x -= 2;
					y += o;
					sprite = Sprite.get("fatgiant");
					image_speed = 0.5;
				} else {
					 sprite = Sprite.get("fatmoron");
				}
			}
		}
		// goalx is refreshed only while walking, so during a jump this distance is measured from
		// the target taken before takeoff.
		double dist = Math.abs(x - goalx);
		if (phs == 2) // Air_time
		{
			if (vspeed < 0) {
				image_index = 1;
			} else {
				image_index = 2;
			}
		}

		if (dist < 64) {
			if (phs == 0) {
				alarm[0] = 30;
				y += -17;
				vspeed = -3.0;
				GMLib.sound_play("fatmansound2");
				sprite = Sprite.get("fatgiantjump");
				image_index = 0;
				image_speed = 0;
				phs = 1;
			}
		}

		// It faces left only when it moved left this step; standing still or moving right faces
		// right.
		if (x < xprevious) {
			image_angle = 0;
			image_xscale = -1;
			image_yscale = 1;
		} else {
			image_angle = 0;
			image_xscale = 1;
			image_yscale = 1;
		}

		boolean col = false;
		// A single probe just below its feet; with no ground there, it gains 0.3 vspeed per step.
		if (!place_free(x + 0, y + vspeed + 1)) {
			col = true;
		}
		if (!col) {
			vspeed += 0.3;
		} else {
			if (phs == 2) {
				GMLib.sound_play("crashsound1");
				y += -4;
				alarm[1] = 20;
				phs = 1;
				hspeed = 0;
			}
			vspeed = 0;
		}

	}

	@Override
	public void endStep() {
		if (life < 0) {
			GMLib.instance_create(x + 0, y + 0, Deadfat.class);
			destroy();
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
		if (x > GMLib.room_width() - sprite_width()) {
			x = xprevious - 2;
		}
	}

	@Override
	public void alarmTriggered(int i) {
		switch (i) {
		case 0:
			phs = 2;
			vspeed = -8;
			// The jump drifts 2 px per step toward the stored goal, with an upward speed of 8.
			if (x < goalx) {
				hspeed = 2;
			} else {
				hspeed = -2;
			}
			break;
		case 1:
			phs = 0;
			break;
		default:
			super.alarmTriggered(i);
			break;
		}
	}

	@Override
	public void handleCollisions() {
		for (Ground other : getCollisions(Ground.class)) {
			move_bounce_solid(false);
		}
		// Avoid Fatbastards
		for (Fatbastard other : getCollisions(Fatbastard.class)) {
			// Only while walking: it undoes a step toward its goal that would push further into
			// another Fatbastard on that side, and shows the blocked sprite.
			if (phs == 0) {
				if (x < other.x) {
					if (goalx > x) {
						x = xprevious;
						sprite = Sprite.get("fatmoron");
					}
				}
				if (x > other.x) {
					if (goalx < x) {
						x = xprevious;
						sprite = Sprite.get("fatmoron");
					}
				}
			}
		}

	}

}
