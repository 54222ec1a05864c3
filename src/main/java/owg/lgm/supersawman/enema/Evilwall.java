/*
 * Wall enemy with a tracking eye and swinging arms that fires an Evilball 32 px to its left every
 * 45 steps through a self-rearming alarm 0. step aims the eye at a point 32 px above Sawman and
 * swaps to a broken sprite once life falls under 100. When life drops below zero, it destroys
 * itself, adds 18 to the global score, destroys instances at the point 63 px right and down, and
 * spawns a Bricktear. Both createEvent and step expect a Sawman instance.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Bricktear;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.bulet.Evilball;

public class Evilwall extends Enemycounter {

	public int phs;
	/**
	 * Swing direction of the arms: 1 lowers dire, 0 raises it.
	 */
	public int mongis;
	public double angula;
	public double dire;

	// CONSTRUCTOR
	public Evilwall(double x, double y) {
		this(x, y, -3, false, false, true, "brickwall", null);
	}

	public Evilwall(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	// CREATE EVENT
	@Override
	public void createEvent() {
		Sawman sawman = GMLib.instance(Sawman.class);
		life = 200;
		phs = 0;
		angula = GMLib.point_direction(x, y, sawman.x, sawman.y - 32);
		alarm[0] = 45;
		dire = 0;
		mongis = 1;
		x += -3;
	}

	// STEP
	@Override
	public void step() {
		Sawman sawman = GMLib.instance(Sawman.class);
		angula = GMLib.point_direction(x, y, sawman.x, sawman.y - 32);

		if (life < 100 && phs == 0) {
			phs = 1;
			sprite = Sprite.get("brokewall");
			image_index = 0;
			image_speed = 0;
			GMLib.sound_play("carcrashsound1");
		}

		if (life < 0) {
			destroy();
			SuperSawmanGlobals.global.score = SuperSawmanGlobals.global.score + 18;
			position_destroy(x + 63, y + 63);
			GMLib.instance_create(x + -2, y + 14, Bricktear.class);
		}

		// dire changes by 2 per step and flips direction only after passing ±10, so it swings
		// between -12 and 12: from 0 it falls to -12, turns, and climbs to 12.
		if (mongis == 0) {
			dire = dire + 2;
			if (dire > 10) {
				mongis = 1;
			}
		} else {
			dire = dire + -2;
			if (dire < -10) {
				mongis = 0;
			}
		}
	}

	// RENDER
	@Override
	public void render() {
		// Drawing order puts one arm behind the wall and one in front of the eye, angled 180 -
		// dire and 180 + dire, so they swing in opposite directions.
		GMLib.draw_sprite_ext(Sprite.get("wallarms"), image_index, x, y, image_xscale, image_yscale, 180 - dire,
				image_blend, image_alpha);
		GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend,
				image_alpha);
		GMLib.draw_sprite_ext(Sprite.get("evileye"), image_index, x, y, image_xscale, image_yscale, angula, image_blend,
				image_alpha);
		GMLib.draw_sprite_ext(Sprite.get("wallarms"), image_index, x, y, image_xscale, image_yscale, 180 + dire,
				image_blend, image_alpha);
	}

	// ALARM
	@Override
	public void alarmTriggered(int i) {
		switch (i) {
		case 0: {
			alarm[0] = 45;
			GMLib.instance_create(x + -32, y + 0, Evilball.class);
			break;
		}
		default:
			super.alarmTriggered(i);
			break;
		}
	}
}
