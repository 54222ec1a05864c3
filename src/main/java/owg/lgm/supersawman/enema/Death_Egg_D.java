/*
 * The egg's final form, created by Death_Egg_C. In room26 it lands at once. Elsewhere it squashes
 * for 15 steps, leaps, and falls at a HaemBotArrive's x, landing on the floor line y 348 and
 * destroying every such bot. Alarm 2 then starts phase 5, a fast spinning flight that bounces off
 * Ground, wraps at the room edges and is pushed toward Sawman. After life goes negative, endStep
 * pulls it toward x 320 and y 0 and finally replaces it with an escape object.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Burnobject;
import owg.lgm.supersawman.ExplosionMogen;
import owg.lgm.supersawman.Flamesnake;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.HaemBotArrive;
import owg.lgm.supersawman.Killit;
import owg.lgm.supersawman.Knuxomgsign;
import owg.lgm.supersawman.ObjectCLANK;
import owg.lgm.supersawman.ObjectTakSign;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.lgm.supersawman.bulet.Takwarf;
import owg.lgm.supersawman.death.ObjectD_Escape;

public class Death_Egg_D extends Death_Egg_C implements Collider {

	public Death_Egg_D(double x, double y) {
		this(x, y, -20, false, false, true, "Death_Eggvehicle", "Death_EggGround");
	}

	public Death_Egg_D(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
	
	public void createEvent() {
		
		// Alarms 3, 4 and 5 start here and re-arm themselves, so they run for the whole life, but
		// each acts only in phase 5.
		alarm[5] = 60;
		life = 200;
		alarm[3] = 90;
		phs = 0;
		GMLib.instance_create(x+0, y+-60, ExplosionMogen.class);
		alarm[4] = 30;
		
		// room26 skips the leap: the egg lands and crushes the bots immediately, and phase 5
		// begins after 72 steps.
		if (GMLib.room().equals("room26")) {
			y = 348;
			alarm[2] = 72;
			
			GMLib.sound_play("clanksoundaz");
			GMLib.sound_play("explosionsound2");
			for(HaemBotArrive h : GMLib.instances(HaemBotArrive.class)) {
				GMLib.instance_create(h.x + 0, h.y + 0, ExplosionMogen.class);
				h.destroy();
			}

			vspeed = 0; phs = 1;
			GMLib.instance_create(x+0, y+0, ObjectCLANK.class);
		} else {
			// Elsewhere it stays squashed at 0.75 height until alarm 0 leaps 15 steps later.
			alarm[0] = 15;
			image_yscale = 0.75;
		}
		image_speed = 0;
		GMLib.sound_play("damagesound2");
	}

	public void step() {
		if (phs == 5) {
			// Random rolls scatter flames, explosions and sounds over the flight.
			if (Math.floor(GMLib.random(89)) == 0) {
				GMLib.instance_create(x+0, y+0, Flamesnake.class);
			}
			vspeed++;
			if (Math.floor(GMLib.random(4)) == 0) {
				GMLib.instance_create(x+0, y+0, ExplosionMogen.class);
			}
			// Clamping the total speed to 8..12 keeps the added gravity from stalling or speeding
			// up the flight, and cuts alarm 5's push of 16 back to 12.
			double speed = getSpeed();
			if (speed > 12) {setSpeed(12);}
			if (speed < 8 ) {setSpeed(8);}

			image_angle += 10;
			GMLib.instance_create(x+0, y+0, Knuxomgsign.class);
			if (Math.floor(GMLib.random(3)) == 0) {
				GMLib.sound_play("explosionsound2");
			}
			SuperSawmanScripts.createDisapp(this);
			
			motion_add(GMLib.random(360), 0.2);
			
		}
		
		// This is the landing from alarm 1's fall: any downward move past y 300 snaps to 348,
		// destroys each HaemBotArrive with an explosion and sets phase 1.
		if (phs == 0 && y > 300 && vspeed > 0) {
			y = 348;
			
			GMLib.sound_play("clanksoundaz");
			GMLib.sound_play("explosionsound2");
			for(HaemBotArrive h : GMLib.instances(HaemBotArrive.class)) {
				GMLib.instance_create(h.x + 0, h.y + 0, ExplosionMogen.class);
				h.destroy();
			}

			vspeed = 0; phs = 1;
			GMLib.instance_create(x+0, y+0, ObjectCLANK.class);
		}
	}
	
	public void endStep() {
		
		if (life < 0) {
			// Each step halves the distance to x 320 and halves y toward 0; from x 640, x goes
			// 480, 400, 360.
			x += 320; x /= 2;
			y /= 2;
			life--;
			// Starting from life -1, this takes 40 steps of the death timer.
			if (life < -40) {
				// Killits are cleared so none outlive the egg.
				for(Killit k : GMLib.instances(Killit.class)) {
					k.destroy();
				}
				
				ObjectD_Escape i = GMLib.instance_create(x, y - 60, ObjectD_Escape.class);
				// Without a Sawman it falls to the landing line at y 348.
				i.ygoal = GMLib.instance_exists(Sawman.class) ? GMLib.instance(Sawman.class).ystart - 50 : 348;
				i.die = 1;
				this.destroy();
			}
		}
	}
	
	public void render() {
		GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend, image_alpha);
	}
	
	public void outsideRoom() {
		// In phase 5 it re-enters at x 0 or x 740, chosen at random, with y between 32 and 160.
		if (phs == 5) {
			if (Math.floor(GMLib.random(2)) == 0) {
				x = 0;
			} else {
				x = 740;
			}
			y = 32 + GMLib.random(128);
		}
	}

	public void alarmTriggered(int alarmIndex) {
        switch (alarmIndex) {
            case 0:
                image_yscale = 1;
                GMLib.sound_play("myerghsound");
                // Leaps up at 32 per step; alarm 1 reverses it after 30 steps.
                vspeed = -32; alarm[1] = 30;
                break;
            case 1:
                vspeed = 32;
                // The fall is aimed at the HaemBotArrive's x, read with no null check.
                x = GMLib.instance(HaemBotArrive.class).x;
                alarm[2] = 150;
                break;
                
            case 2:
                {
                    // Phase 5 starts with speed 10 in a random direction.
                    motion_set(GMLib.random(360), 10); phs = 5;
                    GMLib.sound_play("myerghsound");
                    GMLib.instance_create(40, 0, Burnobject.class);
                    
                    break;
                }
            case 3:
                if (phs == 5) {
                    // Both sign coordinates are computed from x.
                    GMLib.instance_create(700 - x, 480 - x, ObjectTakSign.class);
                    GMLib.sound_play("throwsound1");
                    GMLib.instance_create(x+0, y+0, Takwarf.class);
                    GMLib.sound_play("thundersound1");
                }
                // Re-armed unconditionally, every 13 steps.
                alarm[3] = 13;
                break;
            case 4:
                {
                    alarm[4] = 30;
                    
                    // The Killit placed on the previous tick lasts only until this one.
                    for(Killit k : GMLib.instances(Killit.class)) {
                        k.destroy();
                    }
                    
                    if (phs == 5) {
                        GMLib.instance_create(x + -64, y + 0, Killit.class);
                        // Five life every 30 steps means that 200 life, with no other damage, goes
                        // negative after 41 ticks.
                        life += -5;
                    }
                    break;
                }
            case 5:
                alarm[5] = 60;
                
                if (phs == 5) {
                    Sawman sawman = GMLib.instance(Sawman.class);
                    
                    // Every 60 steps a push of 16 toward Sawman's position is added, which step
                    // then clamps to 12; a Sawman has to exist here.
                    motion_add(GMLib.point_direction(x, y, sawman.x, sawman.y), 16.0);
                }
                break;
                
            default:
                super.alarmTriggered(alarmIndex);
                break;
        }
	}

	@Override
	public void handleCollisions() {
		// Collision with Ground
        for(Ground other : getCollisions(Ground.class)) {
            // This runs once for each Ground it overlaps, and only in phase 5.
            if (phs == 5) {
                // The bounce reverses the motion, and the 64 px lift clears the overlap before the
                // one-pixel search, which is capped at 80 steps.
                move_bounce_solid(false);
                y += -64;
                
                // step back down until touching the ground again
                for(int a = 0; a < 80 && place_free(x, y + 1); a++) {
                    y += 1;
                }
                
                // make sure it doesn't stick to that pesky ground
                y += -2;

                GMLib.sound_play("clanksoundaz");
            }
		}
	}
}
