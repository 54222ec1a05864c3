/*
 * Drives the ending scene: this instance is the viewer's eye at (x, y, z), looking at the Cam. The
 * move stages run 0, 1 (orbit), 2 and 3 (rise and settle), 4 (glide while the Cam slows), 5, 6
 * (white-out) and 10 (room change). nice and phs turn the bare ground to grass, and alarms bring
 * in buildings, plants and sounds. While the global camera flag is nonzero, the stage logic and
 * fog updates are skipped.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Background;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.gl.Tex2D;
import owg.lgm.room.Room;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

public class Environmentobj1 extends Obj3DP {
	/**
	 * Camz is the height of the look-at point, nice fades from bare ground to grass, hema and homa
	 * are vertical speeds, and bogusdir is the orbit angle in degrees.
	 */
	public double nice, bogusdir, hema, homa, Camz;
	public int phs, move;

	public Environmentobj1(double _x, double _y) {
		this(_x, _y, 1, false, false, true, "Water", null);
	}

	public Environmentobj1(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		// Repeat is needed because the floors below tile these textures many times across one
		// quad.
		sprite.setTextureRepeat(true);
		Background.get("grasstx1").setTextureRepeat(true);
		Background.get("groundtx1").setTextureRepeat(true);
		Background.get("mursteintx1").setTextureRepeat(true);
		Background.get("mursteintx2").setTextureRepeat(true);
		Background.get("mursteintx3").setTextureRepeat(true);
		Background.get("vinestx1").setTextureRepeat(true);
		Background.get("vinestx2").setTextureRepeat(true);
		Background.get("vinestx3").setTextureRepeat(true);
		alarm[0] = 4;
		image_speed = 0.5;
		alarm[1] = 15;
		alarm[2] = 32;
		GMLib.d3d_set_fog(true, GMLib.c_gray, 1, 480.0);
		z = 72;
		// Each flame picks its own random position in its create event, so these spawn coordinates
		// are replaced.
		for (int i = 0; i < 200; i++)
			GMLib.instance_create(64 + GMLib.random(440), 64 + GMLib.random(440), ObjFlamesPvj3d.class);

		nice = 0.0;
		phs = 0;
		GMLib.sound_loop("sndAntiwind");
		// Relies on a Cam instance already existing; the look-at point starts at the origin, below
		// the eye at (32, 32, 72).
		Cam cam = GMLib.instance(Cam.class);
		cam.x = 0;
		cam.y = 0;
		Camz = 70;
		SuperSawmanGlobals.global.camera = 0;
		x = 32;
		y = 32;
		Room.CURRENT.info.backgroundColor = GMLib.c_gray;
		move = 0;
		alarm[11] = 60;
		bogusdir = 315.0;
		hema = 0.0;
		homa = 1.0;
	}

	public void beginStep() {
		Cam cam = GMLib.instance(Cam.class);
		if (SuperSawmanGlobals.global.camera == 0) {
			if (move == 1) {
				// Radius 45.25 is the distance of the start point (32, 32) from the origin, so the
				// eye circles the origin, one degree per step from 315 to 135 (180 steps).
				this.x = GMLib.lengthdir_x(45.25, bogusdir);
				this.y = GMLib.lengthdir_y(45.25, bogusdir);
				if (bogusdir > 135)
					bogusdir += -1;
				else {
					move = 2;
					cam.move(64, 2);
				}
			}
			// Stages 2 and 3 raise the eye and lower the target by the same amount: hema climbs by
			// 0.05 to just over 1, then falls back below 0 (about 21 steps each); then alarm 10
			// fires 72 steps later.
			if (move == 2) {
				z += hema;
				Camz += -hema;
				hema += 0.05;
				if (hema > 1.0)
					move = 3;
			}
			if (move == 3) {
				z += hema;
				Camz += -hema;
				hema += -0.05;
				if (hema < 0) {
					alarm[10] = 72;
					move = 4;
				}
			}
			if (move == 5)
				z += .5;
			// Each step both speeds shrink by a factor of 1.5, the eye climbs faster and the white
			// fog closes in as 24000 / homa², e.g. 6000 at homa 2 and 240 at 10; homa passes 10
			// after about 46 steps.
			if (move == 6) {
				cam.setSpeed(cam.getSpeed() / 1.5);
				this.setSpeed(this.getSpeed() / 1.5);
				z += homa;
				homa += 0.2;
				Room.CURRENT.info.backgroundColor = GMLib.c_white;
				GMLib.d3d_set_fog(true, GMLib.c_white, 1, 24000 / (homa * homa));
				if (homa > 10) {
					move = 10;
					GMLib.d3d_end();
					GMLib.transition_kind(0);
					GMLib.room_goto("Ending_After");
				}
			}
		} else {
			// While the alternate camera is active, each listed alarm gets one added per begin
			// step.
			alarm[0] += 1;
			alarm[1] += 1;
			alarm[2] += 1;
			alarm[8] += 1;
			alarm[9] += 1;
			alarm[10] += 1;
			alarm[11] += 1;
			alarm[12] += 1;
		}
	}

	public void step() {
		if (SuperSawmanGlobals.global.camera == 0) {
			if (phs == 1) {
				// At 0.005 per step nice goes from 0 to 1 in about 200 steps, then one burst of 10
				// flowers and 20 trees spawns and phs becomes 2.
				if (nice < 1)
					nice += 0.005;
				else {
					if (phs == 1) {
						for (int i = 0; i < 10; i++)
							GMLib.instance_create(GMLib.random(960), GMLib.random(1280), FlowerOBJ.class);
						for (int i = 0; i < 20; i++)
							GMLib.instance_create(GMLib.random(960), GMLib.random(1280), TreeOBJ.class);
						GMLib.sound_play("sndTree");
						GMLib.sound_play("sndFlower");
					}
					phs = 2;
				}
			}
			// Fog recedes with nice (480 at 0, 8480 at 0.5) and is switched off near 1; from stage
			// 6 the white fog is left alone.
			if (move < 6)
				if (nice < 0.99)
					GMLib.d3d_set_fog(true, GMLib.c_gray, 1, 480 + (nice * 16000));
				else
					GMLib.d3d_set_fog(false, 0x00000000, 0, 0);
		}
	}

	public void render() {
		Cam cam = GMLib.instance(Cam.class);
		Tex2D tex;
		if (SuperSawmanGlobals.global.camera == 0)
			GMLib.d3d_set_projection(x, y, z, cam.x, cam.y, Camz, 0.1, 0.1, 1.0);
		else {
			Alternatecamera alt = GMLib.instance(Alternatecamera.class);
			GMLib.d3d_set_projection(alt.x, alt.y, alt.z, cam.x, cam.y, Camz, 0.0, 0.0, 1.0);
		}
		GMLib.draw_set_color(0x00FFFFFF);
		// The figure is a wall turned 90° from the origin-to-eye direction, with half-width 8 and
		// height 16 above z 64, so it faces the orbiting viewer.
		final double dir = GMLib.point_direction(0.0, 0.0, this.x, this.y) + 90.0;
		double size = 8.0;
		final double az = 2.0 * size;
		final double ax = GMLib.lengthdir_x(size, dir);
		final double ay = GMLib.lengthdir_y(size, dir);
		if (move < 5)
			tex = Sprite.get("SawmanSPROEOA").textures[0];
		else
			tex = Sprite.get("SawmanSPROEOA").textures[1];

		GMLib.d3d_draw_wall(-ax, -ay, 64.0 + az, ax, ay, 64.0, tex, 1, 1);
		tex = this.sprite.textures[(int) this.image_index];

		GMLib.d3d_draw_floor(0.0, 0.0, -2.0, 4800.0, 4800.0, -2.0, tex, 18, 16);
		// Grass and bare ground cross-fade on the same quad: at nice 0.5 grass alpha is 0.3 +
		// 0.333 and ground alpha is 1 − 0.385.
		if (nice > 0) {
			GMLib.draw_set_alpha(.3 + (nice / 1.5));
			tex = Background.get("grasstx1").tex;
			GMLib.d3d_draw_floor(-128.0, -128.0, 0.0, 960.0, 1280.0, 0.0, tex, 16, 12);
		}
		if (nice < .99) {
			GMLib.draw_set_alpha(1 - (nice / 1.3));
			tex = Background.get("groundtx1").tex;
			GMLib.d3d_draw_floor(-128.0, -128.0, 0.0, 960.0, 1280.0, 0.0, tex, 16, 12);
		}
		// backrounds...
		GMLib.draw_set_alpha(1);
		tex = Background.get("realbgbg2").tex;
		GMLib.d3d_draw_wall(960.0 * 5, 0, 256.0 * 10.0, 4800.0, 4800.0, -256, tex, 1, 1);
		GMLib.d3d_draw_wall(0.0, 4800.0, 256.0 * 10.0, 4800.0, 4800.0, -256, tex, 1, 1);
		tex = Background.get("forebergtx1").tex;
		GMLib.d3d_draw_wall(512.0, 1280.0, 64.0 * 3.0, 1024.0, 1280.0, -32, tex, 1, 1);
		GMLib.d3d_draw_wall(512.0, 1280.0, 64.0 * 3.0, 0.0, 1280.0, -32, tex, 1, 1);
		// These four fans build the platform under the figure: two quads at height 64 and two
		// slopes down to ground level at y −160.
		GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex);
		GMLib.d3d_vertex_texture(-3.0, -3, 64.0, 0, 1);
		GMLib.d3d_vertex_texture(32.0, -1, 64.0, 1, 1);
		GMLib.d3d_vertex_texture(32.0, 32.0, 64.0, 1, 0);
		GMLib.d3d_vertex_texture(-3.0, 32.0, 64.0, 0, 0);
		GMLib.d3d_primitive_end();

		GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex);
		GMLib.d3d_vertex_texture(-32.0, 0, 64.0, 1, 1);
		GMLib.d3d_vertex_texture(2.0, -3, 64.0, 0, 1);
		GMLib.d3d_vertex_texture(0.0, 32.0, 64.0, 0, 0);
		GMLib.d3d_vertex_texture(-32.0, 32.0, 64.0, 1, 0);
		GMLib.d3d_primitive_end();

		GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex);
		GMLib.d3d_vertex_texture(-32.0, 0, 64.0, 1, 1);
		GMLib.d3d_vertex_texture(0.0, 0, 64.0, 0, 1);
		GMLib.d3d_vertex_texture(0.0, -160, 000, 0, 0);
		GMLib.d3d_vertex_texture(-32.0, -160, 0.0, 1, 0);
		GMLib.d3d_primitive_end();

		GMLib.d3d_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex);
		GMLib.d3d_vertex_texture(32.0, -1, 64.0, 1, 1);
		GMLib.d3d_vertex_texture(0.0, 0, 64.0, 0, 1);
		GMLib.d3d_vertex_texture(-1.0, -160, 0.0, 0, 0);
		GMLib.d3d_vertex_texture(32.0, -160, 0.0, 1, 0);
		GMLib.d3d_primitive_end();
	}

	public void alarmTriggered(int i) {

		switch (i) {
		case 0:
			alarm[0] = 4;
			// Every 4 steps in phs 2, adds three flowers and a tree until 66 trees exist.
			if (phs == 2 && GMLib.instance_number(TreeOBJ.class) < 66) {
				for (int j = 0; j < 3; j++)
					GMLib.instance_create(GMLib.random(960), GMLib.random(1280), FlowerOBJ.class);
				GMLib.instance_create(GMLib.random(960), GMLib.random(1280), TreeOBJ.class);
				if (Math.floor(GMLib.random(3)) == 0)
					GMLib.sound_play("sndTree");
				if (Math.floor(GMLib.random(3)) == 0)
					GMLib.sound_play("sndFlower");
			}
			break;
		case 1:
			alarm[1] = 15;
			if (phs > 0) {
				// mog lets only the first building still at phs 0 in each list be raised per
				// trigger, so buildings appear one by one.
				boolean mog = false;
				for (Buildingobj2 b : GMLib.instances(Buildingobj2.class))
					if (!mog && b.phs == 0) {
						b.phs = 1;
						if (GMLib.random(1) < 0.6)
							GMLib.sound_play("sndHouse1");
						mog = true;
					}
				mog = false;
				for (Buildingobj3 b : GMLib.instances(Buildingobj3.class))
					if (!mog && b.phs == 0) {
						b.phs = 1;
						if (GMLib.random(1) < 0.6)
							GMLib.sound_play("sndHouse1");
						mog = true;
					}

			}
			break;
		case 2:
			alarm[2] = 32;
			if (phs > 0) {
				if (move < 6)
					Room.CURRENT.info.backgroundColor = GMLib.c_blue;
				boolean mog = false;

				for (Buildingobj1 b : GMLib.instances(Buildingobj1.class))
					if (!mog && b.phs == 0) {
						b.phs = 1;
						if (GMLib.random(1) < 0.5 && move < 4)
							GMLib.sound_play("sndHouse2");
						mog = true;
					}
			}
			break;
		case 8:
			GMLib.sound_stop("sndAntiwind");
			break;
		case 9:
			GMLib.sound_play("sndAmbient");
			alarm[8] = 40;
			break;
		case 10:
			// Starts the greening and gives every flame a random 60–150 step fuse; alarm 9 then
			// alarm 8 follow, 40 steps apart.
			phs = 1;
			GMLib.sound_play("sndFog");
			alarm[9] = 40;
			for (ObjFlamesPvj3d b : GMLib.instances(ObjFlamesPvj3d.class))
				b.alarm[0] = (int) (60.0 + GMLib.random(90.0));
			break;
		case 11:
			move = 1;
			break;
		case 12:
			move = 6;
			break;
		default:
			super.alarmTriggered(i);
			break;
		}
	}
}
