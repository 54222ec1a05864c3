/*
 * A death effect flies off at (2, -2), falls with 0.25 gravity per step and spins 10 degrees a
 * step. Every step it scatters one Explosion and three SmokeUp around itself, and it destroys
 * itself once it leaves the room.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.SmokeUp;

public class MogusDEsecdie extends Entity {
	public MogusDEsecdie(double x, double y) {
		this(x, y, 0, false, false, true, "Death_EggMogus", null);
	}

	public MogusDEsecdie(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		image_index = 0;
		image_speed = 0;
		image_angle = 1;
		hspeed = 2;
		vspeed = -2;
	}

	@Override
	public void step() {
		image_angle += 10;
		vspeed += 0.25;

		// Each offset is uniform in -64 to 64 on each axis around the current position.
		GMLib.instance_create(x + -64 + GMLib.random(128d), y + -64 + GMLib.random(128d), Explosion.class);

		for (int i = 0; i < 3; i++) {
			GMLib.instance_create(x + -64 + GMLib.random(128d), y + -64 + GMLib.random(128d), SmokeUp.class);
		}
	};

	@Override
	public void render() {
		GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend,
				image_alpha);
	}

	@Override
	public void outsideRoom() {
		destroy();
	}

}
