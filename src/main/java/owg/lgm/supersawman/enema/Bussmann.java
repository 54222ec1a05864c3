/*
 * A water enemy that rises from the ground, attacks, sinks and reappears at a random x. phs 1
 * grows image_yscale from 0 by 0.05 each step until it passes 0.99. phs 2 shrinks it back toward
 * 0. phs 0 waits on the alarms those phases keep resetting. Alarms 2 and 3 run the attack, alarm 0
 * starts the sinking, and alarm 1 moves and regrows it.
 */
package owg.lgm.supersawman.enema;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Objecwaterrise;
import owg.lgm.supersawman.bulet.BUSobjobjobj;
import owg.lgm.supersawman.bulet.Busmark;
import owg.lgm.supersawman.bulet.Ylineobj;
import owg.lgm.supersawman.death.Deadbussman;

public class Bussmann extends Enemycounter {
	
	public int phs;
	

	public Bussmann(double x, double y) {
		this(x, y, 0, false, false, true, "Bussman", "fatmoron");
	}

	public Bussmann(double x, double y, int depth,
			boolean persistent, boolean solid, boolean visible,
			String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	@Override
	public void createEvent() {
		life = 150.0;
		phs = 1;
		image_speed = 0.5;
		image_yscale = 0.0;
		GMLib.sound_play("watersound");
	}

	@Override
	public void endStep() {
		if (life < 0.0) {
			GMLib.instance_create(x + 0.0, y + 0.0, Deadbussman.class);
			destroy();
		}
		if (phs == 1) {
			// About 20 steps take the scale from 0 to just over 0.99.
			image_yscale += 0.05;
			if (image_yscale > 0.99) {
				phs = 0;
			}
			// Both alarms are rearmed on every growing step, so they count from the step growth
			// ends: the attack starts 115 steps later and sinking 160 steps later.
			alarm[2] = 115;
			alarm[0] = 160;
		}
		if (phs == 2) {
			// Like the alarms above, alarm 1 is rearmed while shrinking, so the relocation happens
			// 60 steps after the scale drops under 0.01.
			alarm[1] = 60;
			image_yscale += -0.05;
			if (image_yscale < 0.01) {
				phs = 0;
			}
		}
	}

	@Override
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			phs = 2;
			GMLib.instance_create(x + 0.0, y + 0.0, Objecwaterrise.class);
			GMLib.sound_play("watersound");
			break;
		case 1:
			// The new x lies in 64 .. room_width - 64, keeping a 64-pixel margin on each side.
			x = 64.0 + GMLib.random(GMLib.room_width() - 128 );
			// Retry a bounded number of times to find a free spot
			for (int i = 0; i < 100 && !position_empty(x, y); i++) {
				x = 64.0 + GMLib.random(GMLib.room_width() - 128 );
			}
			GMLib.sound_play("watersound");
			phs = 1;
			GMLib.instance_create(x + 0.0, y + 0.0, Objecwaterrise.class);
			break;
		case 2:
			GMLib.sound_play("bussmansound");
			sprite = Sprite.get("Bussatak");
			image_index = 0.0;
			image_speed = 0.5;
			GMLib.sound_play("holysound1");
			alarm[3] = 45;
			break;
		case 3:
			sprite = Sprite.get("Bussman");
			image_index = 0.0;
			image_speed = 0.5;
			GMLib.sound_play("megasound");
			// All nine spawns appear 32 pixels above the enemy: one Busmark, three BUSobjobjobj
			// and five Ylineobj.
			GMLib.instance_create(x + 0.0, y + -32.0, Busmark.class);
			GMLib.instance_create(x + 0.0, y + -32.0, BUSobjobjobj.class);
			GMLib.instance_create(x + 0.0, y + -32.0, BUSobjobjobj.class);
			GMLib.instance_create(x + 0.0, y + -32.0, BUSobjobjobj.class);
			for (int i = 0; i < 5; i++) {
				GMLib.instance_create(x + 0.0, y + -32.0, Ylineobj.class);
			}
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
	


}
