/*
 * An egg drawn as a textured fan covering the arc from dir1 to dir2 that falls and settles, and is
 * split in two when a spinning Sawarm hits it at an angle inside that arc. createEvent sets the
 * arc to 0..360 and launches it in a random direction. render redraws the arc each frame and
 * lowers aie to the smallest sampled value, which step uses as the floor offset. A cut destroys
 * this egg, spawns two narrower eggs at the same spot, and replaces any piece under 2 degrees with
 * an Explosion.
 */
package owg.lgm.supersawman.eggslice2;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.gl.Tex2D;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.Objsliceaeaeae;
import owg.lgm.supersawman.Sawarm;

public class Objectdeadegg extends Entity implements Collider {
	double dir1, dir2, dir, groundy, aie, life;
	int me;


	public Objectdeadegg(double x, double y) {
		this(x, y, 0, false, false, true, "spritedeadegg", null);
	}

	public Objectdeadegg(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}


	public void createEvent() {
		// The arc starts as the full 0..360 range; later pieces get their own dir1/dir2 from
		// handleCollisions.
		dir1 = 90.0 - 90.0;
		dir2 = 180.0 + 180.0;
		me = 0;
		dir = 0.0;
		GMLib.instance_create(0.0, 0, Objsliceaeaeae.class);
		friction = 0.2;
		motion_set(GMLib.random(360.0), 8.0);
		// The egg stops falling at groundy + aie, so the floor depends on the arc render last
		// drew.
		groundy = 240.0 + 80;
		aie = -50.0;
		life = 10000.0;
	}

	public void step() {
		if (y < groundy + aie) {
			vspeed += 0.2 * 2.0;
		} else {
			// Plays a clank only when it lands fast enough, not on every resting frame.
			if (vspeed > 0.5) {
				GMLib.sound_play("clanksoundaz");
			}
			vspeed = 0.0;
		}
	}

	public void render() {
		GMLib.draw_set_color(0xffffff);
		// aie is rebuilt each frame from the start angle, then lowered to the minimum over the
		// vertices below.
		aie = Math.sin(0.017453292519943295 * (dir1)) * 50.0;
		Sprite spr = Sprite.get("spritedeadegg");
		Tex2D tex = spr.textures[0];
		// Fan of the remaining arc, centred on the egg
		GMLib.draw_primitive_begin_texture(PrimitiveType.TRIANGLE_FAN, tex);
		{
		double ax = 0.0, ay = 0.0;
		// The centre vertex uses texture coordinate (0.5, 0.5); with radius 64, offsets of -64..64
		// divided by 128 keep u and v within 0..1.
		GMLib.draw_vertex_texture(x+ax, y+ay, 0.5 + ax / 128.0, 0.5 + ay / 128.0);
		}
		double absdir = dir1;
		
		for (int i = 0; i < Math.floor(Math.abs(dir1 - dir2) / 10.0); i++) {
			double ax = GMLib.lengthdir_x(6.40e+001, absdir);
			double ay = GMLib.lengthdir_y(6.40e+001, absdir);
			GMLib.draw_vertex_texture(x + ax, y + ay, 0.5 + ax / 128.0, 0.5 + ay / 128.0);
			absdir += 10.0;
			if (Math.sin(0.017453292519943295 * (absdir)) * 50.0 < aie) {
				aie = Math.sin(0.017453292519943295 * (absdir)) * 50.0;
			}
		}
		absdir = dir2;

		double ax = GMLib.lengthdir_x(6.40e+001, absdir);
		double ay = GMLib.lengthdir_y(6.40e+001, absdir);
		GMLib.draw_vertex_texture(x + ax, y + ay, 0.5 + ax / 128.0, 0.5 + ay / 128.0);

		GMLib.draw_primitive_end();
	}
	
	@Override
	public void handleCollisions() {
		for(Sawarm other : getCollisions(Sawarm.class)) {
			if (other.image_speed > 0.0) {
				{
					// Each blade is tested at its own angle and the angle opposite it; with a saw
					// at 30, the first test is 210, inside 0..360, so the pieces become 0..210 and
					// 210..360.
					dir = other.image_angle + 180.0;
					if (dir > dir1 && dir < dir2) {
						// After destroy(), the pieces are set up from this egg's dir1, dir2 and
						// position.
						destroy();
						GMLib.sound_play("carcrashsound1");
						Objectdeadegg i;
						i = GMLib.instance_create(x, y, Objectdeadegg.class);
						if (dir > dir1) {
							i.dir1 = dir1;
							i.dir2 = dir;
						} else {
							i.dir1 = dir;
							i.dir2 = dir1;
						}
						// A piece narrower than 2 degrees, such as 100..101.5, is removed and
						// shown as an Explosion 32 units out along the cut.
						if (Math.abs(i.dir2 - i.dir1) < 2.0) {
							i.destroy();
							GMLib.instance_create(i.x + GMLib.lengthdir_x(3.20e+001, dir),
									i.y + GMLib.lengthdir_y(3.20e+001, dir),
									Explosion.class);
						}
						i = GMLib.instance_create(x, y, Objectdeadegg.class);
						if (dir > dir2) {
							i.dir1 = dir2;
							i.dir2 = dir;
						} else {
							i.dir1 = dir;
							i.dir2 = dir2;
						}
						if (Math.abs(i.dir2 - i.dir1) < 2.0) {
							i.destroy();
							GMLib.instance_create(i.x + GMLib.lengthdir_x(3.20e+001, dir),
									i.y + GMLib.lengthdir_y(3.20e+001, dir),
									Explosion.class);
						}
						// Every Objsliceaeaeae is removed once the cut is done.
						for(Objsliceaeaeae e : GMLib.instances(Objsliceaeaeae.class)) {
							e.destroy();
						}
						// Returning here allows at most one cut per egg per frame.
						return;
					}
					dir = other.image_angle;
					if (dir > dir1 && dir < dir2) {
						destroy();
						GMLib.sound_play("carcrashsound1");
						Objectdeadegg i;
						i = GMLib.instance_create(x, y, Objectdeadegg.class);
						if (dir > dir1) {
							i.dir1 = dir1;
							i.dir2 = dir;
						} else {
							i.dir1 = dir;
							i.dir2 = dir1;
						}
						if (Math.abs(i.dir2 - i.dir1) < 2.0) {
							i.destroy();
							GMLib.instance_create(i.x + GMLib.lengthdir_x(3.20e+001, dir),
									i.y + GMLib.lengthdir_y(3.20e+001, dir),
									Explosion.class);
						}
						i = GMLib.instance_create(x, y, Objectdeadegg.class);
						if (dir > dir2) {
							i.dir1 = dir2;
							i.dir2 = dir;
						} else {
							i.dir1 = dir;
							i.dir2 = dir2;
						}
						if (Math.abs(i.dir2 - i.dir1) < 2.0) {
							i.destroy();
							GMLib.instance_create(i.x + GMLib.lengthdir_x(3.20e+001, dir),
									i.y + GMLib.lengthdir_y(3.20e+001, dir),
									Explosion.class);
						}
						for(Objsliceaeaeae e : GMLib.instances(Objsliceaeaeae.class)) {
							e.destroy();
						}
						return;
					}
				}
			}
		}
	}

}
