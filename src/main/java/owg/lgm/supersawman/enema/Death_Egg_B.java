/*
 * A spinning boss that runs five timed attacks chained through alarms 0 to 4, each stepped through
 * wind-up, launch and arming by phs. The alarms set the spin acceleration spsp. Step builds that
 * into facespeed and face, and keeps the body on a floor whose height depends on its angle. Once a
 * dash or jump is armed, step turns the spin into horizontal or vertical speed on the next allowed
 * ground contact. Alarm 4 hands back to alarm 0, so the cycle repeats until life goes negative,
 * when endStep explodes the egg and leaves an escape object.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.ExplosionMogen;
import owg.lgm.supersawman.Knuxomgsign;
import owg.lgm.supersawman.ObjectCLANK;
import owg.lgm.supersawman.Sawman;
import owg.lgm.supersawman.Smoke;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.lgm.supersawman.death.Disapp;
import owg.lgm.supersawman.death.ObjectD_Escape;

public class Death_Egg_B extends Enemycounter {

	/**
	 * phs holds the attack phase described in createEvent; boeg records that the low-life change
	 * has already run.
	 */
	public int phs, jump, dash, boeg;
	/**
	 * face is the rotation in degrees copied to image_angle, facespeed its change per step, and
	 * spsp the change of facespeed per step.
	 */
	public double facespeed, face, spsp;
	
	private boolean rollSnd = false;

	public Death_Egg_B(double x, double y) {
		this(x, y, -20, false, false, true, "Death_EggMogus", null);
	}

	public Death_Egg_B(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
	
	public void createEvent() {
		life = 850;
		image_speed = 0;
		image_index = 0;
		facespeed = 0;
		face = 0;
		// The first wind-up starts 30 steps after creation.
		alarm[0] = 30;
		
		// Step and endStep reach this companion through GMLib.instance with no null check, so it
		// has to exist for as long as the egg does.
		GMLib.instance_create(x + 0, y + 0, D_E_B_addmask.class);
			
		jump = 0; // 0 = no jumping; 1 = smashing down
        dash = 0; // 0 = no dashing; 1 = dashing
		boeg = 0;
		phs = 0; // 0 = idle; 1 = winding up; 2 = launching; 10 = jumping; 11 = reset on next step
		spsp = 0;
    }

	public void step() {

		// An alarm sets phase 11 on the step it arms a dash. Clearing it here on the next step
		// leaves phs at 0, so the next alarm starts a fresh wind-up instead of re-arming.
		if (phs == 11) {phs = 0;}
        
        Sawman sawman = GMLib.instance(Sawman.class);

		// While jumping, hspeed is divided by 1.2 and pushed 0.7 toward Sawman. Outside the 32 px
		// band only one branch runs, so the speed settles at 4.2 (4.2/1.2 + 0.7 = 4.2). Inside the
		// band both run and the speed decays toward a small value.
		if (phs == 10 && GMLib.instance_exists(Sawman.class)) {
			if (x > sawman.x - 32) {hspeed /= 1.2; hspeed -= 0.7;}
			if (x < sawman.x + 32) {hspeed /= 1.2; hspeed += 0.7;}
		}

		face += facespeed; // rotating
        facespeed += spsp; // getting faster or slower
        image_angle = face; // this control the image_angle
		
		if (GMLib.instance_exists(Sawman.class)) {
			// The floor rises with the tilt: ystart-37 at 0 or 180 degrees, ystart-91 at 90
			// degrees.
			double ymin = sawman.ystart - 37.0 - 54.0 * Math.abs(Math.sin(Math.PI/180 * (image_angle)));
			if (y < ymin) {
				// Gravity of 0.5 per step applies only while above the floor.
				vspeed += 0.5;
			} else {
				// also bounce
				if (vspeed > 2) {GMLib.sound_play("clanksoundaz"); GMLib.instance_create(x, sawman.ystart, ObjectCLANK.class); if (phs == 10) {phs = 0;}} 
				vspeed = 0;
				y = ymin;
				
				// An armed dash or jump fires on ground contact unless face lies within about
				// |facespeed|+1 degrees of 45 or 225 for a positive spin, or 135 or 315 for a
				// negative one. A blocked attack is retried on each later grounded step.
				if (jump == 1 || dash == 1) { // smash
					int possible = 1;
					
					if (facespeed > 0) {
						if (face > 44 - Math.abs(facespeed) && face < 46 + Math.abs(facespeed)) {
							possible = 0;
						}
						if (face > 224 - Math.abs(facespeed) && face < 226 + Math.abs(facespeed)) {
							possible = 0;
						}
					} else {
						if (face < 136 + Math.abs(facespeed) && face > 134 - Math.abs(facespeed)) {
							possible = 0;
						}
						if (face < 316 + Math.abs(facespeed) && face > 314 - Math.abs(facespeed)) {
							possible = 0;
						}
					}
					
					// A jump throws the body up at 94% of the spin rate. A dash gives hspeed the
					// opposite sign to facespeed: a spin of 22.5 gives hspeed -21.15. Both flags
					// are cleared, so each armed attack fires once.
					if (possible == 1) {
						if (jump == 1) {
                            // bounce up
							vspeed = -Math.abs(facespeed * 0.94);
						}
						if (dash == 1) {
                            // roll away sideways
							hspeed = -facespeed * 0.94;
						}
						jump = 0; dash = 0;
						GMLib.sound_play("explosionsound1");
					}
				}
			}
		}
		
		//bounce against the wall.
		if (x < 1 && hspeed < 0) {facespeed = -facespeed; hspeed = -hspeed;}
		// Both edges flip facespeed together with hspeed, so the spin keeps matching the roll
		// direction.
		if (x > 639 && hspeed > 0) {facespeed = -facespeed; hspeed = -hspeed;}
		
		// Runs once, when life first drops below 320; boeg blocks repeats. The egg and its mask
		// both advance two image frames.
		if (life < 320 && boeg == 0) {
            SuperSawmanScripts.createDisapp(this);
            Disapp i = GMLib.instance_create(x, y, Disapp.class);
            
			i.sprite = Sprite.get("evilsign");
			i.depth = -30;
			i.image_speed = image_speed;
			i.visible = visible;
			i.image_alpha = image_alpha;
			i.image_index = image_index;
			i.image_blend = image_blend;
			i.image_xscale = image_xscale;
			i.image_yscale = image_yscale;
            
			image_index += 2;
            
			GMLib.instance(D_E_B_addmask.class).image_index += 2;
            
			GMLib.sound_play("thundersound1");
            
			boeg = 1;
		}
		
		// Smoke is spawned on every step the spin exceeds 7 degrees per step.
		if (Math.abs(facespeed) > 7) {GMLib.instance_create(x+0, y+0, Smoke.class);}

		// Tracks the loop so sound_loop and sound_stop run only on a change. A spin above 3 either
		// way starts it.
		if (Math.abs(facespeed) > 3) {
			if (!rollSnd) {
				GMLib.sound_loop("DeathRolling"); rollSnd = true;
			}
		} else {
			if (rollSnd) {
				GMLib.sound_stop("DeathRolling"); rollSnd = false;
			}
		}
	}
	
	public void endStep () {
		// Once life is negative it becomes a death timer, decremented every step, with an
		// explosion within 64 px each way on each step.
		if (life < 0) {
			life--;
			GMLib.instance_create(x + -64 + GMLib.random(128), y + -64 + GMLib.random(128), ExplosionMogen.class);
			
			if (life < -60) {
				// The escape spawns 54 px opposite the facing angle, but never lower than Sawman's
				// start minus 49. Without a Sawman it stays at the height it spawns at.
				ObjectD_Escape i = GMLib.instance_create(x - GMLib.lengthdir_x(54, face), y - GMLib.lengthdir_y(54, face), ObjectD_Escape.class);
				i.ygoal = GMLib.instance_exists(Sawman.class) ? GMLib.instance(Sawman.class).ystart - 49 : i.y;
				
				if (i.y > i.ygoal) {i.y = i.ygoal;}
				
				// The mask goes with the egg. The rolling loop is stopped here because step, which
				// normally stops it, will not run again.
				GMLib.instance(D_E_B_addmask.class).destroy();
				
				if (rollSnd) {GMLib.sound_stop("DeathRolling");}
				this.destroy();
			}
		}
	}

	/**
	 * In each case the three ifs are checked from phase 2 down to 0, so one firing advances
	 * exactly one phase. Phase 0 sets spsp and waits out the wind-up. Phase 1 shows the direction
	 * arrow, stops accelerating and waits. Phase 2 arms the attack and schedules the next alarm.
	 */
	public void alarmTriggered(int alarmIndex) {
        switch(alarmIndex) {
            case 0:
                // Alarm 0 arms a dash and hands over to alarm 1 after 100 steps. Alarms 1, 3 and 4
                // chain the same way to 2, 4 and back to 0.
                if (phs == 2) {phs = 11; dash = 1; alarm[1] = 100;}
                if (phs == 1) {
                    SuperSawmanScripts.createDisapp(this);
                    Disapp i = GMLib.instance_create(x - 100, y+0, Disapp.class);
                    i.sprite = Sprite.get("ArrowDash");
                    i.image_angle = 180;
                    i.depth = -30;
                    i.image_speed = image_speed;
                    i.visible = visible;
                    i.image_alpha = image_alpha;
                    i.image_index = image_index;
                    i.image_blend = image_blend;
                    i.image_xscale = image_xscale;
                    i.image_yscale = image_yscale;
                    
                    phs = 2; GMLib.sound_play("spinsound"); spsp = 0; alarm[0] = 30;
                }
                // Ninety steps at 0.25 leave facespeed near 22.5 degrees per step when the launch
                // zeroes spsp.
                if (phs == 0) {spsp = 0.25; hspeed = 0; vspeed = 0; facespeed = 0; phs = 1; alarm[0] = 90;}
                break;
            case 1:
                if (phs == 2) {phs = 11; dash = 1; alarm[2] = 100;}
                if (phs == 1) {
                    SuperSawmanScripts.createDisapp(this);
                    Disapp i = GMLib.instance_create(x + 100, y+0, Disapp.class);
                    i.sprite = Sprite.get("ArrowDash");
                    i.image_angle = 0;
                    i.depth = -30;
                    i.image_speed = image_speed;
                    i.visible = visible;
                    i.image_alpha = image_alpha;
                    i.image_index = image_index;
                    i.image_blend = image_blend;
                    i.image_xscale = image_xscale;
                    i.image_yscale = image_yscale;
                    
                    phs = 2; GMLib.sound_play("spinsound"); spsp = 0; alarm[1] = 30;
                }
                // This mirrors alarm 0 with a negative spin, so the dash comes out with positive
                // hspeed, matching the arrow placed to the right.
                if (phs == 0) {spsp = -0.25; facespeed = 0; hspeed = 0; vspeed = 0; phs = 1; alarm[1] = 90;}
                break;
            case 2:
                // The jump sets phase 10, which step ends on a hard landing; alarm 3 waits 300
                // steps.
                if (phs == 2) {phs = 10; jump = 1; alarm[3] = 300;}
                if (phs == 1) {phs = 2; GMLib.instance_create(x+0, y+0, Knuxomgsign.class); GMLib.sound_play("spinsound"); spsp = 0; alarm[2] = 15;}
                // A spsp of -1 over 60 steps builds a spin near -60, so the bounce starts at about
                // 56 px per step upward.
                if (phs == 0) {spsp = -1; facespeed = 0; hspeed = 0; vspeed = 0; phs = 1; alarm[2] = 60;}
                break;
            case 3:
                // Both flags are armed, so one ground contact both bounces and rolls.
                if (phs == 2) {phs = 11; dash = 1; jump = 1; alarm[4] = 100;}
                if (phs == 1) {
                    SuperSawmanScripts.createDisapp(this);
                    Disapp i = GMLib.instance_create(x - 100, y+0, Disapp.class);
                    i.sprite = Sprite.get("ArrowDash");
                    i.image_angle = 135;
                    i.depth = -30;
                    i.image_speed = image_speed;
                    i.visible = visible;
                    i.image_alpha = image_alpha;
                    i.image_index = image_index;
                    i.image_blend = image_blend;
                    i.image_xscale = image_xscale;
                    i.image_yscale = image_yscale;

                    phs = 2; GMLib.sound_play("spinsound"); spsp = 0; alarm[3] = 30;
                }
                // Seventy-five steps at 0.25 give a spin of about 18.75.
                if (phs == 0) {spsp = 0.25; hspeed = 0; vspeed = 0; facespeed = 0; phs = 1; alarm[3] = 75;}
                break;
            case 4:
                if (phs == 2) {phs = 11; dash = 1; jump = 1; alarm[0] = 100;}
                if (phs == 1) {
                    SuperSawmanScripts.createDisapp(this);
                    Disapp i = GMLib.instance_create(x + 100, y+0, Disapp.class);
                    i.sprite = Sprite.get("ArrowDash");
                    i.image_angle = 45;
                    i.depth = -30;
                    i.image_speed = image_speed;
                    i.visible = visible;
                    i.image_alpha = image_alpha;
                    i.image_index = image_index;
                    i.image_blend = image_blend;
                    i.image_xscale = image_xscale;
                    i.image_yscale = image_yscale;
                    
                    phs = 2; GMLib.sound_play("spinsound"); spsp = 0; alarm[4] = 30;
                }
                if (phs == 0) {spsp = -0.25; facespeed = 0; hspeed = 0; vspeed = 0; phs = 1; alarm[4] = 75;}
                break;
                
            default:
                // Any other alarm index is left to Enemycounter.
                super.alarmTriggered(alarmIndex);
                break;
        }		
	}
}
