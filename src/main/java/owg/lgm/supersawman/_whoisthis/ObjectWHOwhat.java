package owg.lgm.supersawman._whoisthis;

import owg.lgm.Entity;
import owg.lgm.Fonts;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.gl.BlendMode;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.VK;
import owg.lgm.supersawman.accessories.SuperSawmanConstants;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;

/**
 * Intro scene run by chained alarms: each alarm case sets the next one and advances stage (which
 * caption and ellipses show) and phase (fade, then skippable).
 */
public class ObjectWHOwhat extends Entity implements KeyListener {

	double dir, stage, fade, phase, textAlpha;

	public ObjectWHOwhat(final double _x, final double _y) {

		this(_x, _y, 0, false, false, true, "spritefigure", null);
	}

	public ObjectWHOwhat(final double _x, final double _y, final int _depth,
			final boolean _persistent, final boolean _solid,
			final boolean _visible, final String _sprite, final String _mask) {

		super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
	}

	@Override
	public void createEvent() {

		GMLib.sound_stop_all();
		image_blend = GMLib.c_black;
		image_speed = 0;
		dir = 0;
		alarm[0] = 90;
		GMLib.sound_loop("soundzweia");
		textAlpha = 1;
		GMLib.sound_play("soundeina");
		stage = 0;
		fade = 0;
		phase = 0;
	}

	@Override
	public void step() {

		// Captions fade out over 100 steps. Each new caption sets textAlpha back to 1.
		if (textAlpha > 0) {
			textAlpha += -0.01;
		}

		if (stage == 2 && phase == 0) {
			// fade grows by 1/2400 per step, only until alarm 6 sets phase 1 after 150 steps:
			// 150/2400 = 0.0625, so the blend ends near rgb(15,15,15).
			fade += 0.0004166666666666667;
			image_blend = GMLib.make_color_rgb((int)(255 * fade), (int)(255 * fade), (int)(255 * fade));
		}

	}

	@Override
	public void render() {

		GMLib.draw_set_font(Fonts.get(SuperSawmanConstants.ArialBlackBig));
		GMLib.draw_set_halign(GMLib.fa_center);

		// Additive ellipses drawn before the sprite sit behind it. The stage 2 ellipse, drawn
		// after it, covers it.
		BlendMode.ADD.set();

		if (stage == 3) {
			GMLib.draw_ellipse_color(-640, -480, 1280, 960,
					12632256,
					65535, false);
		}
		GMLib.draw_ellipse_color(-640, -480, 1280, 960, 0,
				8421376, false);

		BlendMode.NORMAL.set();

		GMLib.draw_sprite_ext(sprite, image_index, x, y,
				image_xscale, image_yscale,
				image_angle, image_blend, image_alpha);

		BlendMode.ADD.set();

		if (stage == 2) {
			GMLib.draw_ellipse_color(-640, -480, 1280, 960,
					8421504,
					16512, false);
		}

		BlendMode.NORMAL.set();

		GMLib.draw_set_alpha(textAlpha);
		GMLib.draw_set_halign(GMLib.fa_center);

		if (stage == 0) {
			GMLib.draw_text(320, 0, "Who is this?");
		}
		if (stage == 1) {
			GMLib.draw_text(320, 0, "Who can this be!?");
		}
		if (stage == 2) {
			GMLib.draw_text(320, 0, "Could it be Hema Egg?");
		}
		if (stage == 3) {
			GMLib.draw_text(320, 0, "It is... SUPER SAWMAN!");
		}

		GMLib.draw_set_alpha(1);
	}

	@Override
	public void alarmTriggered(final int num) {

		switch (num) {
		case 0:

			alarm[0] = 10;

			// dir runs 0, 20 ... 180, placing ten marks on a half circle of radius 128, one every
			// 10 steps. At 200 they are cleared.
			if (dir < 181) {

				final Questionobject i = GMLib
						.instance_create(x - 16
								+ GMLib.lengthdir_x(128, dir), y
								+ GMLib.lengthdir_y(128, dir),
								Questionobject.class);

				i.image_angle = dir + 270;

				GMLib.sound_play("sounddreia");
			} else {

				alarm[0] = 0;

				for (final Questionobject q : GMLib
						.instances(Questionobject.class)) {
					q.destroy();
				}

				alarm[1] = 90;
				stage = 1;
			}

			dir += 20;

			break;
		case 1:

			image_blend = GMLib.c_white;
			// The flash lasts 3 steps until alarm 2 restores the blend. The lightning removes
			// itself after the same 3 steps.
			GMLib.instance_create(400, 0, Objectliteningagagaa.class);
			alarm[2] = 3;
			GMLib.sound_play("soundviera");

			break;
		case 2:

			image_blend = GMLib.c_black;
			alarm[3] = 30;

			break;
		case 3:

			textAlpha = 1;
			alarm[4] = 150;
			GMLib.sound_play("soundeina");

			break;
		case 4:

			dir = 0;

			GMLib.sound_play("sounddreia");

			// Because dir is reset first, every pass meets dir < 181, so all ten marks appear at
			// once.
			for (int iii = 0; iii < 10; iii++) {
				if (dir < 181) {

					final Questionobject i = GMLib
							.instance_create(x - 16
									+ GMLib.lengthdir_x(128, dir), y - 16
									+ GMLib.lengthdir_y(128, dir),
									Questionobject.class);

					i.image_angle = dir + 270;
					i.sprite = Sprite.get("spriteexclamate");
					stage = 1;
				}
				dir += 20;
			}

			GMLib.sound_play("soundnulla");
			image_index = 1;
			alarm[5] = 50;

			break;
		case 5:

			stage = 2;
			textAlpha = 1;

			for (final Questionobject q : GMLib
					.instances(Questionobject.class)) {
				q.destroy();
			}

			alarm[6] = 150;
			image_index = 0;
			GMLib.sound_play("soundeina");
			GMLib.sound_play("soundfunfa");

			break;
		case 6:

			alarm[7] = 60;
			phase = 1;

			break;
		case 7:

			textAlpha = 1;
			image_blend = GMLib.c_white;
			GMLib.sound_play("soundeina");
			stage = 3;
			image_index = 1;
			alarm[8] = 300;
			SuperSawmanScripts.playMusic("fanfare.mid", false, 1.0);
			GMLib.sound_play("soundnulla");
			GMLib.sound_stop("soundzweia");
			phase = 2;

			break;
		case 8:

			GMLib.transition_kind(0);
			GMLib.room_goto_next();

			break;
		default:

			super.alarmTriggered(num);

			break;
		}

	}

	@Override
	public void keyEvent(final KeyEventType type, final VK key) {

		switch (type) {
		case PRESS:

			switch (key) {
			case ENTER:

				// Enter skips only after alarm 7 sets phase 2, and it leaves the same way alarm 8
				// does.
				if (phase == 2) {
					GMLib.transition_kind(0);
					GMLib.room_goto_next();
				}

				break;
			default:
				break;
			}

			break;
		default:
			break;
		}

	}

}
