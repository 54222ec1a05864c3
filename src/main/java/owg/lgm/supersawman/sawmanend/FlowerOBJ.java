/*
 * Flower billboard for the ending's growth phase: it grows from size 1 toward a random 8–16, turns
 * each step to face the current viewpoint and emits pollen.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class FlowerOBJ extends Entity {
	public double dir, size, maxsize;

	public FlowerOBJ(double _x, double _y) {
		this(_x, _y, 0, false, false, true, "FlowersSpr", "FlowMask");
	}

	public FlowerOBJ(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite,
			String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		size = 1;
		maxsize = 8 + GMLib.random(8);
		image_speed = 0.0;
		image_index = GMLib.random(image_number());
		dir = 0.0;
		for (int i = 0; i < 20; i++)
			GMLib.instance_create(x + 0.0, y + 0, PollenOBJ.class);

		// Up to 49 tries to jump to a random point in the 960×1280 area while the mask overlaps
		// something at the current spot.
		for (int i = 0; i < 49; i++)
			if (!place_empty(x + 0.0, y + 0.0)) {
				x = GMLib.random(960);
				y = GMLib.random(1280);
			}
	}

	public void step() {
		// Growth slows as size rises: 1, 3.5, 4.61, adding 5 / (1 + size) each step.
		if (size < maxsize)
			size += 5 / (1 + size);
		if (SuperSawmanGlobals.global.camera == 0) {
			Environmentobj1 e = GMLib.instance(Environmentobj1.class);

			// Adding 90° turns the wall perpendicular to the line toward the viewer.
			dir = GMLib.point_direction(x, y, e.x, e.y) + 90.0;
		} else {
			Alternatecamera e = GMLib.instance(Alternatecamera.class);
			dir = GMLib.point_direction(x, y, e.x, e.y) + 90.0;
		}
		if (Math.floor(GMLib.random(5)) == 0) {
			GMLib.instance_create(x + 0.0, y + 0.0, PollenOBJ.class);
		}
	}

	public void render() {
		final double az = size * 2.0;
		final double ax = GMLib.lengthdir_x(size, dir);
		final double ay = GMLib.lengthdir_y(size, dir);
		GMLib.d3d_draw_wall(x - ax, y - ay, az, x + ax, y + ay, 0, sprite.textures[(int) image_index], 1, 1);
	}
}
