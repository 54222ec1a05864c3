/*
 * Flame billboard drawn additively that faces the viewpoint; once its alarm 0 fires it shrinks
 * each step and removes itself.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class ObjFlamesPvj3d extends Entity {
	public double size, dir, z;
	public int phs;

	public ObjFlamesPvj3d(double _x, double _y) {
		this(_x, _y, 0, false, false, true, "FlamesSPR", "FlowMask");
	}

	public ObjFlamesPvj3d(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		size = 8.0 + GMLib.random(8);
		image_speed = 0.3 + GMLib.random(0.5);
		dir = 0.0;
		// Any spawn coordinates are overwritten with a random spot in the 960×1280 area and a
		// random height below 64.
		x = GMLib.random(960);
		y = GMLib.random(1280);
		z = GMLib.random(64);
		phs = 0;
	}

	public void step() {
		if (SuperSawmanGlobals.global.camera == 0) {
			Environmentobj1 e = GMLib.instance(Environmentobj1.class);
			dir = GMLib.point_direction(x, y, e.x, e.y) + 90;
		} else {
			Alternatecamera e = GMLib.instance(Alternatecamera.class);
			dir = GMLib.point_direction(x, y, e.x, e.y) + 90;
		}
		// Dividing by 1.1 per step takes a size-16 flame below 0.3 in 42 steps and a size-8 one in
		// 35.
		if (phs == 1)
			size /= 1.1;
		if (size < 0.3)
			destroy();
	}

	public void render() {
		// Additive blending brightens what lies behind; NORMAL is restored afterwards so later
		// draws are unaffected.
		BlendMode.ADD.set();

		final double az = 2.0 * size;
		final double ax = GMLib.lengthdir_x(size, dir) * 1.5;
		final double ay = GMLib.lengthdir_y(size, dir) * 1.5;
		GMLib.d3d_draw_wall(x - ax, y - ay, az, x + ax, y + ay, 0, sprite.textures[(int) image_index], 1, 1);
		BlendMode.NORMAL.set();
	}

	public void alarmTriggered(int id) {
		switch (id) {
		case 0:
			// One chance in 19 of the outlet sound; the fuse is set by Environmentobj1's alarm 10.
			if (Math.floor(GMLib.random(19)) == 0)
				GMLib.sound_play("sndOutlet");
			phs = 1;
			break;
		default:
			super.alarmTriggered(id);
			break;
		}
	}
}
