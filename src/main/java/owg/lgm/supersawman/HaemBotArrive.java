/*
 * Scripts an arrival and attack on the Death_Egg_C instance with four alarms. It drives right at
 * speed 2 for 150 steps, stops with a sound, waits 60 steps, then fires for 80. Alarm 3 re-arms
 * every 4 steps and acts only while shoot is 1. Alarm 2 ends firing and sets Death_Egg_C's phs to
 * -1 and its alarm 1 to 90.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.enema.Death_Egg_C;

public class HaemBotArrive extends Entity {
	/**
	 * 1 while firing and 0 otherwise; alarms 1 and 2 set it, alarm 3 reads it.
	 */
	int shoot;
	
	public HaemBotArrive(double x, double y) {
		this(x, y, 0, false, false, true, "Haembot", null);
	}
	
	public HaemBotArrive(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		image_speed=0;
		image_index=0;
		alarm[0]=150;
		hspeed=2;
		alarm[3]=4;
		GMLib.sound_play("thundersound1");
		shoot=0;
	}

	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			hspeed=0;
			GMLib.sound_play("haembotsound1");
			alarm[1]=60;
			break;
		case 1:
			shoot=1;
			alarm[2]=80;
			break;
		case 2:
			image_speed=0;
			image_index=0;
			shoot=0;
			GMLib.instance(Death_Egg_C.class).phs=-1;
			GMLib.sound_play("carcrashsound1");
			GMLib.instance(Death_Egg_C.class).alarm[1]=90;
			break;
		case 3:
			if (shoot==1) {
				GMLib.sound_play("machinegunsound1");
				image_speed=0;
				// Alternating frames 1 and 2 on each shot gives a flicker while firing.
				if (image_index==1) {image_index=2;} else {image_index=1;}
				Death_Egg_C de = GMLib.instance(Death_Egg_C.class);
				// Shots appear from 80 to 32 pixels left of the target and up to 96 pixels above
				// it.
				GMLib.instance_create(de.x-80+GMLib.random(48), de.y-GMLib.random(96), Gunbotshot.class);
			}
			// Re-arming outside the if keeps the 4-step timer running while shoot is 0.
			alarm[3]=4;
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
}
