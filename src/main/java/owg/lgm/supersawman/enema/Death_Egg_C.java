/*
 * A hammer boss. Once Sawman's x passes 160 px left of it, step switches to the hammer sprite and
 * starts the final music, and alarm 0 then drives a swing loop through phs 1 to 6, with step
 * catching the impact frame. Below 50 life the swing and recovery speed up and alarm 11 summons a
 * HaemBotArrive. When life is negative and that bot exists, endStep swaps this egg for a
 * Death_Egg_D.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.HaemBotArrive;
import owg.lgm.supersawman.Knuxomgsign;
import owg.lgm.supersawman.Objectheambotsign;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.lgm.supersawman.bulet.HammerKill;
import owg.lgm.supersawman.death.Disapp;

public class Death_Egg_C extends Enemycounter {

	/**
	 * phs: 0 waiting, 1 ready to swing, 2 swinging, 3 to 6 lifting the hammer back one frame at a
	 * time, -1 frozen on frame 0 with the face overlay. hema records that the low-life switch has
	 * run.
	 */
	public int phs, hema;
	/**
	 * backtime is the number of steps per recovery frame; hitspeed is the animation speed of the
	 * swing.
	 */
	public int backtime;
	public double hitspeed;
	
	public Death_Egg_C(double x, double y) {
		this(x, y, -20, false, true, false, "Death_Eggvehicle", "Death_Eggvehicle");
	}
	
	public Death_Egg_C(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
    
	}
	
	public void createEvent() {
		life = 150;
		phs = 0;
		image_speed = 0;
		hitspeed = 0.25;
		hema = 0;
        backtime=  5;
	}

	public void step() {
         
		Sawman sawman = GMLib.instance(Sawman.class);
		
		if (sawman.x > x - 160 && phs == 0) {
			// The first swing follows 30 steps later, through alarm 0 seeing phase 1.
			phs = 1; sprite = Sprite.get("Death_EggHammer4"); image_index = 0; image_speed = 0; alarm[0] = 30;
			GMLib.sound_play("swordsound1");
            SuperSawmanScripts.createDisapp(this);
			Disapp i = GMLib.instance_create(x+88, y-100, Disapp.class);
            i.sprite = Sprite.get("Deathglore");
            i.image_angle = 0;
            i.depth = -30;
            i.image_speed = image_speed;
            i.visible = visible;
            i.image_alpha = image_alpha;
            i.image_index = image_index;
            i.image_blend = image_blend;
            i.image_xscale = image_xscale;
            i.image_yscale = image_yscale;
            SuperSawmanScripts.playMusic("finalmusic.mid");
            
		}
		// The hit lands once the swing animation passes frame 4; at hitspeed 0.25 that is the 17th
		// step. The animation then stops and the lift-back starts 3 steps later.
		if (phs == 2 && image_index > 4) {
			phs = 3; GMLib.instance_create(x+0, y+0, HammerKill.class);
            GMLib.sound_play("clanksoundaz"); alarm[0] = 3; image_speed = 0;
		}
		
		if (phs == -1) {
			image_index = 0;
			image_speed = 0;
		}
		
		// Spawn the HEMABOT if he's low on life
		
		if (life < 50) {
			// The inner check sets alarm 11 only once. Setting it on every step would keep
			// restarting its countdown, so it would never fire.
			if (hema == 0) {
				// The faster values cut the swing to about 7 steps and the recovery from 20 steps
				// to 12.
				hitspeed = 0.6;
				backtime = 3;
				alarm[11] = 45;
			}
			
			hema = 1;
			
		}
	}
	
	public void endStep() {
		if (life < 0) {
			HaemBotArrive h = GMLib.instance(HaemBotArrive.class);
			// With no HaemBotArrive present nothing happens, and the check repeats next step.
			if (h != null) {
				GMLib.instance_create(x+0, y+0, Death_Egg_D.class);
				h.alarm[0] = 0;
				h.alarm[1] = 0;
				h.alarm[2] = 0;
				h.alarm[3] = 0;
				
				this.destroy();
			}
		}
	}
	
	public void render() {
		GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend, image_alpha);
		
		if (phs == -1) {
			GMLib.draw_sprite(Sprite.get("Death_EggFace"), image_index, x + -3, y + 0);
		}
	}


	
	public void alarmTriggered(int alarmIndex) {
        switch (alarmIndex) {
            case 0:
                // Phases are checked from 6 down to 3, so each firing moves back one frame. Phase
                // 6 becomes 1 and then falls into the phase 1 check below in the same firing, so
                // the next swing starts without waiting.
                if (phs == 6) {
                    phs = 1; alarm[0] = backtime; image_index = 0;
                }

                if (phs == 5) {
                    phs++; alarm[0] = backtime; image_index = 1;
                }

                if (phs == 4) {
                    phs++; alarm[0] = backtime; image_index = 2;
                }

                if (phs == 3) {
                    image_index = 3; alarm[0] = backtime;
                    phs++;
                }
                
                if (phs == 1) {
                    GMLib.sound_play("throwsound2");
                    GMLib.instance_create(x + 0, y + 0, Knuxomgsign.class);
                    image_speed = hitspeed;
                    phs = 2;
                }
                break;
                
            case 1:
                // Returning to phase 0 lets the proximity check in step start the hammer again.
                phs = 0; alarm[0] = 2;
                
                GMLib.instance(HaemBotArrive.class).alarm[1] = 150; // hemabot
                break;
            case 11: // spawn the HEMABOT
                {
                    GMLib.instance_create(-64, 280, HaemBotArrive.class);
                    GMLib.instance_create(320, 240, Objectheambotsign.class);
                    
                    break;
                }
                
            default:
                super.alarmTriggered(alarmIndex);
                break;
        }
	}
}
