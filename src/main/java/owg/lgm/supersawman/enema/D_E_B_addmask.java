/*
 * An overlay that follows the first Death_Egg_B, copying its position and angle each step and
 * drawing frame 1 of its own sprite on top of it. While that egg's phs is 10 it also draws a
 * translucent downward arrow at the egg's x and this overlay's starting y. Destroying it spawns
 * MogusDEsecdie at its position.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;

public class D_E_B_addmask extends Entity {

	public D_E_B_addmask(double x, double y) {
		this(x, y, 0, false, false, true, "Death_EggMogus", null);
	}

	public D_E_B_addmask(double x, double y, int depth,
			boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		image_index = 1.0;
		image_speed = 0.0;
	}

	@Override
	public void step() {
		if (GMLib.instance_exists(Death_Egg_B.class)) {
			Death_Egg_B deb = GMLib.instance(Death_Egg_B.class);
			x = deb.x;
			y = deb.y;
			image_angle = deb.image_angle;
		} 
	}

	@Override
	public void render() {
		if (GMLib.instance_exists(Death_Egg_B.class)) {
			Death_Egg_B deb = GMLib.instance(Death_Egg_B.class);
			// Drawing at deb's current position rather than this object's x and y avoids lagging a
			// frame when deb moves after this object's step.
			GMLib.draw_sprite_ext(sprite, image_index, deb.x, deb.y, image_xscale, image_yscale, deb.image_angle, image_blend, image_alpha);
			if (deb.phs == 10) {
				GMLib.draw_sprite_ext(Sprite.get("ArrowDash"), 0.0, deb.x, ystart, image_xscale, image_yscale, 270.0, GMLib.c_white, 0.66);
			}
		}
	}
	

	@Override
	public void destroyEvent() {
		GMLib.instance_create(x + 0.0, y + 0.0, MogusDEsecdie.class);
	}
	



}
