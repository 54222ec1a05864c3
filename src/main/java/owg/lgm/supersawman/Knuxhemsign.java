/*
 * Plays a timed sign animation driven by a chain of alarms started in createEvent, ending with the
 * sign flying upward and an ObjectKnxHem instance being set up. Alarm 0 shows the sign. Alarm 1
 * re-arms itself every 4 steps to advance the frame up to 8. Alarm 2 starts the shaking, and alarm
 * 3 launches the sign. The shake flag is the only state step reads.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.lgm.supersawman.enema.ObjectKnxHem;

public class Knuxhemsign extends Entity {
	public int shake;
	public Knuxhemsign(double x, double y) {
		this(x, y, 0, false, false, false, "KNUXHAEMA089", null);
	}
	public Knuxhemsign(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
	@Override
	public void createEvent() {
		image_speed=0;
		alarm[0]=30;
		shake=0;
	}
	@Override
	public void step() {
		if (shake==1) {
			// While shaking, each step puts the sign at a random offset from its start position,
			// starting 16 pixels left and 10 pixels up, so it jitters in place instead of drifting
			// away.
			x=xstart-16+GMLib.random(32);
			y=ystart-10+GMLib.random(20);
		}
	}
	@Override
	public void outsideRoom() {
		// This is how the sign is removed after alarm 3 sends it upward at 16 pixels per step.
		destroy();
	}
	@Override
	public void alarmTriggered(int index) {
		switch(index) {
		case 0:
			visible=true;
			alarm[1]=4;
			break;
		case 1:
			if (image_index<8) {
				GMLib.sound_play("swordsound1");
				alarm[1]=4;
				image_index++;
			} else {
				alarm[2]=16;
			}
			break;
		case 2:
			image_index=9;
			shake=1;
			GMLib.sound_play("explosionsound1");
			alarm[3]=45;
			break;
		case 3:
			image_index=8;
			vspeed=-16;
			shake=0;
			SuperSawmanScripts.playMusic("bossmusic.mid");
			GMLib.sound_play("watersound");
			ObjectKnxHem okh = GMLib.instance(ObjectKnxHem.class);
			okh.phs=1;
			okh.hspeed=-4;
			okh.sprite=Sprite.get("Knuxhaema");
			okh.image_index=0;
			okh.image_speed=.5;
			break;
		default:
			super.alarmTriggered(index);
			break;
		}
	}
}
