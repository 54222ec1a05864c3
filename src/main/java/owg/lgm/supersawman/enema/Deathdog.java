/*
 * Ground enemy that chases Sawman, leaps at it and hops off ledges, driven by the phase value phs:
 * 0 chases Sawman, -1 walks to a fixed goalx, and 10 or more means airborne. beginStep picks the
 * goal and walks with a small step-up probe. It also starts jumps and applies gravity until a
 * three-point floor probe lands it back in phase 0. Alarm 0 returns it to phase 0 and arms alarm
 * 1, which launches a jump. handleCollisions pushes it out of Ground it has sunk into and stops it
 * walking into other deathdogs.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.death.Deaddog;
import owg.util.math.Trig;

public class Deathdog extends Enemycounter implements Collider {
	public int phs;
	/**
	 * Count of Ground overlaps where it sat inside the block; once it passes 5, the spiral unstick
	 * search runs.
	 */
	public int da;
	public double goalx;
	public double goaly;

	public Deathdog(double _x, double _y) {
		super(_x, _y, 0, false, true, false, "deathdog", "deathdogmask");
	}

	@Override
	public void createEvent() {
		phs = 0;
		phs = 10;
		da = 0;
		goalx = x;
		goaly = y;
		life = 10;
		GMLib.sound_play("deathdogsound1");
	}

	@Override
	public void beginStep() {
		// Both y values are halved, so vertical separation counts half as much as horizontal in
		// the attack range check below.
		double dist = Trig.dist(x, (y / 2), goalx, (goaly / 2));
		Sawman sawman = GMLib.instance(Sawman.class);
		if (phs < 10 && phs > -1) {
			// Only in walking phases 0 to 9: when the horizontal gap to Sawman is under 1.5 times
			// the vertical gap, it stops chasing and heads for a random wall, 32 px from either
			// edge, for 160 steps.
			if (Math.abs(x - sawman.x) < Math.abs(y - sawman.y) * 1.5) {
				phs = -1;
				if (GMLib.random(2) < 1) {
					goalx = GMLib.room_width() - 32;
				} else {
					goalx = 32;
				}
				alarm[0] = 160;
			}
		}
		if (phs < 1) {
			if (phs == 0) {
				goalx = sawman.x;
			}
			goaly = sawman.y;
			// Move right
			if (x < goalx) {
				int o = 0;
				// Step-up probe: each of 13 checks raises the offset o by one pixel while that
				// spot is blocked, so it can climb a rise of up to 13 px in one move.
				for (int i = 0; i < 13; i++) {
					if (!place_free(x + 2, y + o)) {
						o--;
					}
				}
				if (place_free(x + 2, y + o)) {
					x += 2;
					y += o;
				} else {
					// Still blocked after climbing: switch to fixed-goal walking, and if alarm 0
					// is idle turn back toward the left wall for 32 steps; otherwise stop where it
					// is.
					phs = -1;
					if (alarm[0] < 0) {
						goalx = 32;
						alarm[0] = 32;
					} else {
						goalx = x;
					}
				}
			}
			if (x > goalx) {
				int o = 0;
				for (int i = 0; i < 13; i++) {
					if (!place_free(x - 2, y + o)) {
						o--;
					}
				}
				if (place_free(x - 2, y + o)) {
					x -= 2;
					y += o;
				} else {
					// Same as the rightward case, but the retreat goal is the right wall.
					phs = -1;
					if (alarm[0] < 0) {
						goalx = GMLib.room_width() - 32;
						alarm[0] = 32;
					} else {
						goalx = x;
					}
				}
			}
		}
		if (phs == 0) {
			// Ledge hop to the left: it needs room from the left edge, free space 64 px below the
			// spot 32 px to its left, and something solid 32 px to its right.
			if (x > sprite_width() * 2) {
				if (place_free(x + (32 * -1), y + vspeed + 64)) {
					if (!place_free(x + 32, y + 32)) {
						hspeed = -8.0;
						alarm[0] = -1;
						alarm[1] = -1;
						y += -17;
						vspeed = -4.0;
						GMLib.sound_play("jumpsound1");
						phs = 10;
					}
				}
			}
		}
		if (phs == 0) {
			// Mirror of the hop above, leaping right.
			if (x < GMLib.room_width() - sprite_width() * 2) {
				if (place_free(x + 32, y + 64 + vspeed)) {
					if (!place_free(x + (32 * -1), y + 32)) {
						hspeed = 8.0;
						alarm[0] = -1;
						alarm[1] = -1;
						y += -17;
						vspeed = -4.0;
						GMLib.sound_play("jumpsound1");
						phs = 10;
					}
				}
			}
		}
		// Attack
		if (dist < 160) {
			if (phs == 0) {
				if (goalx > x) {
					// Leap speed scales with distance: at dist 80, hspeed is 6 * 80 / 160 = 3.
					hspeed = (6.0 * dist) / 160;
				} else {
					hspeed = (-6.0 * dist) / 160;
				}
				alarm[0] = 0;
				alarm[1] = 0;
				y += -17;
				vspeed = -3.0;
				GMLib.sound_play("jumpsound1");
				phs = 10;
			}
		}
		// Animation
		if (phs < 10) {
			sprite = Sprite.get("deathdog");
			image_speed = 0.5;
			if (x < xprevious) {
				image_angle = 0;
				image_xscale = -1;
				image_yscale = 1;
			}
			if (x > xprevious) {
				image_angle = 0;
				image_xscale = 1;
				image_yscale = 1;
			}
		} else {
			sprite = Sprite.get("deathdogattack");
			image_speed = 1;
			image_angle = getDirection();
			image_xscale = 1;
			image_yscale = 1;
		}

		// Collision
		boolean col = false;
		// Grounded only when the centre probe and both probes 8 px to the sides are blocked;
		// otherwise gravity adds 0.3 per step.
		if (!place_free(x + 0, y + vspeed + 1) && !place_free(x + 8, y + vspeed + 17)
				&& !place_free(x + -8, y + vspeed + 17)) {
			col = true;
		}
		if (!col) {
			vspeed = vspeed + .3;
		} else {
			// Landing from an airborne phase returns it to walking, lifts it 4 px and clears the
			// leap's horizontal speed.
			if (phs > 9) {
				phs = 0;
				GMLib.sound_play("landsound1");
				y += -4.0;
				image_angle = 0;
				hspeed = 0;
			}
			vspeed = 0;
		}

	}

	@Override
	public void endStep() {
		if (x == xprevious) {
			image_speed = 0;
		}
		if (life < 0) {
			GMLib.instance_create(x + 0, y + 0, Deaddog.class);
			destroy();
		}
	}

	@Override
	public void render() {
		super.render();
	}

	@Override
	public void outsideRoom() {
		// Falling more than a sprite height below the room makes life negative, so endStep spawns
		// the corpse and removes it.
		if (y > GMLib.room_height() + sprite_height()) {
			life = -1;
		}
	}

	@Override
	public void intersectBoundary() {
		// Within one sprite width of either side wall, it is pushed back 2 px from its previous x.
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
		case 0:// Land
			phs = 0;
			alarm[1] = 16;
			break;

		case 1:// Launch
			if (goalx > x) {
				// If something blocks the spot ahead at two thirds of the sprite's height, the
				// jump uses speed 5 instead of 4.
				if (place_free(x + sprite_width(), y + -sprite_height() / 1.5)) {
					hspeed = 4;
				} else {
					hspeed = 5;
				}
			} else {
				if (place_free(x + -sprite_width(), y + -sprite_height() / 1.5)) {
					hspeed = -4;
				} else {
					hspeed = -5;
				}
			}
			vspeed = -7.0;
			GMLib.sound_play("jumpsound1");
			sprite = Sprite.get("deathdogattack");
			image_index = 0;
			image_speed = 1;
			alarm[0] = 0;
			phs = 10;
			y += -17;
			break;
		case 2:
			da = 0;
			break;
		case 3:
			phs = -1;
			break;
		default:
			super.alarmTriggered(i);
			break;
		}
	}

	@Override
	public void handleCollisions() {
		for (Ground other : getCollisions(Ground.class)) {
			// It counts as sunk in when its y lies more than 6 px below the block's top and above
			// the block's bottom plus its own mask offset; each such overlap bumps da and re-arms
			// a relaunch 4 steps later.
			if (y > other.y + 6 && y < other.y
					+ other.getMask().get_bbox_bottom()
					+ getMask().get_yoffset()) {
				da++;
				alarm[1] = 4;
			}
			this.hspeed = 0;
			this.vspeed = 0;
			phs = 0;
			// UNSTICK ! !
			if (da > 5) {
				// Spiral search :)
				da = 0;
				double dir = 0;
				boolean stop = false;
				int cycle = 4;
				// Spiral search: it tries 16 directions 22.5 degrees apart at radius 4, doubles
				// the radius after each full turn, and moves to the first free spot.
				while (!stop) {
					dir += 22.5;
					if (place_free(x + GMLib.lengthdir_x(cycle, dir), y + GMLib.lengthdir_y(cycle, dir))) {
						x += GMLib.lengthdir_x(cycle, dir);
						y += GMLib.lengthdir_y(cycle, dir);
						stop = true;
					}
					if (dir > 359) {
						dir = 0;
						cycle *= 2;
					}
					if (cycle > 16) {
						System.err.println("WARNING: " + this.getClass() + " DESTUCK C=" + cycle);
					}
				}
				// It then keeps an airborne phase for 32 steps, after which alarm 3 switches it to
				// walking toward the mirrored x; for example, room width 640 and x 100 give goalx
				// 540.
				phs = 11;
				alarm[3] = 32;
				goalx = (GMLib.room_width() - x);
				hspeed = 0;
				vspeed = 0;
			}
		}
		// Avoid deathdogs
		for (Deathdog other : getCollisions(Deathdog.class)) {
			// While chasing, it undoes a move that would take it further into an overlapping
			// deathdog on the side of its goal.
			if (phs == 0) {
				if (x < other.x) {
					if (goalx > x) {
						x = xprevious;
					}
				}
				if (x > other.x) {
					if (goalx < x) {
						x = xprevious;
					}
				}
			}
		}
	}

}
