/*
 * The first boss stage, which rolls in from the right, stops when it lands upright, then
 * alternates between a projectile phase and a laser phase. phs is -1 while rolling, 0 after
 * landing, then 1 and 2 take turns for 120 steps each through alarms 1 and 2. Alarms 3 and 4 are
 * always running and fire only in their phase. Both speed up once life drops under 200. When life
 * falls below zero it is replaced by an ObjectD_Escape.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.room.Room;
import owg.lgm.room.RoomData;
import owg.lgm.supersawman.Biglisht;
import owg.lgm.supersawman.Burnobject;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.lgm.supersawman.bulet.EvilLaser;
import owg.lgm.supersawman.bulet.Truk_Projectile;
import owg.lgm.supersawman.death.ObjectD_Escape;

public class Death_Egg_A extends Enemycounter {

	public int phs;
	public int mogus;

	public Death_Egg_A(double x, double y) {
		this(x, y, -20, false, false, true, "Death_EggRolling", "Death_EggRolling");
	}

	public Death_Egg_A(double x, double y, int depth, boolean persistent, boolean solid,
			boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		life = 640.0;
		mogus = 0;
		phs = -1;
		x += 180.0;
		y += 0;
		alarm[0] = 60;
		image_angle = 270.0;
		alarm[3] = 10;
		alarm[4] = 45;
		// Move the tile 10000020 to depth 0
		RoomData.TileInfo inf = new RoomData.TileInfo();
		// getTileInfo fills inf; the tile is removed and re-added because its depth is changed on
		// the copy.
		Room.CURRENT.tiles.getTileInfo(inf, 10000020);
		Room.CURRENT.tiles.remove(inf.id);
		inf.depth = 0;
		Room.CURRENT.tiles.add(inf);
	}
	
	@Override
	public void step() {
		if (phs == 1) {
			if (image_index == 2.0) {
				image_index = 3.0;
			} else {
				image_index = 2.0;
			}	
		}
		if (hspeed < 0.0) {
			// The angle spins against the direction of travel; rolling left at -3 it rises from
			// 270 and wraps past 360.
			image_angle += 3.44;
		}
		if (hspeed > 0.0) {
			image_angle += -3.44;
		}
		// There is only an upper wrap, so an angle of 361.44 becomes 1.44.
		if (image_angle > 360.0) {
			image_angle += -360;
		}
		// Landing needs the angle back near 0 and x past 512, so it stops upright after rolling
		// far enough left.
		if (phs == -1 && image_angle < 5.0 && x < 512) {
			image_angle = 0.0;
			alarm[1] = 60;
			sprite = Sprite.get("Death_EggHema1");
			image_index = 0.0;
			image_speed = 0.0;
			GMLib.instance_create(48.0, 0.0, Burnobject.class);
			GMLib.sound_play("damagesound2");
			GMLib.sound_stop("DeathRolling");
			hspeed = 0.0;
			GMLib.sound_play("clanksoundaz");
			phs = 0;
            SuperSawmanScripts.playMusic("finalmusic.mid");
		}	
	}
	
	@Override
	public void endStep() {
		if (life < 0.0) {
			ObjectD_Escape i;
			i = GMLib.instance_create(x, y, ObjectD_Escape.class);
			// The escape object is given the boss's starting y as its ygoal.
			i.ygoal = ystart;
			destroy();
		}
	}
	
	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			GMLib.sound_loop("DeathRolling");
			hspeed = -3.0;
			break;
		case 1:
			phs = 1;
			alarm[2] = 120;
			break;
		case 2:
			phs = 2;
			alarm[1] = 120;
			break;
		case 3:
			if (life < 200) {
				alarm[3] = 6;
			} else {
				alarm[3] = 10;
			}
			// Projectiles fire every 10 steps in phase 1, or every 6 below 200 life; alarm 5
			// resets the frame 4 steps later.
			if (phs == 1) {
				GMLib.instance_create(x + 40, y + -32.0, Truk_Projectile.class);
				alarm[5] = 4;
				mogus = 1;
			}
			break;
		case 4:
			// Lasers fire every 65 steps in phase 2, or every 38 below 200 life.
			if (phs == 2) {
				alarm[5] = 10;
				GMLib.instance_create(x + 0.0, y + 10 + GMLib.random(16.0), EvilLaser.class);
				GMLib.instance_create(x + 0.0, y + 0.0, Biglisht.class);
				image_index = 1.0;
			}
			if (life < 200) {
				alarm[4] = 38;
			} else {
				alarm[4] = 65;
			}
			break;
		case 5:
			mogus = 0;
			image_index = 0.0;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}

}
