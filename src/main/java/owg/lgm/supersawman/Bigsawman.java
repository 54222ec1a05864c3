/*
 * Plays a scripted intro. Creation hides tile groups, stops sounds, resets background layers,
 * lifts the sprite to y=0 and starts the theme music. Each step shifts the backgrounds by the
 * growing speed agh while phs advances from a scroll ramp to a fall back to ystart. Landing starts
 * a chain of alarms 0 to 3, 10, 14, 15 and 3 steps apart, that swaps sprites, reveals a tile,
 * shows the Menuchoices instance and flashes four tiles.
 */
package owg.lgm.supersawman;

import owg.competent.CompetentAudio;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.plaf.Sound;
import owg.lgm.room.Room;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;

public class Bigsawman extends Entity {
	/**
	 * Scroll speed, raised by 1.5 per step in phase 0 and set back to 0 when that phase ends.
	 */
	double agh;
	/**
	 * Phase: 0 ramps the scroll, 1 falls with vspeed growing by 1 per step, 2 leaves the rest to
	 * the alarms.
	 */
	int phs;
	
	public Bigsawman(double x, double y) {
		this(x, y, 0, false, false, true, "bigstand", null);
	}
	
	public Bigsawman(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		Room.CURRENT.tiles.setVisible(10000008, false);
		CompetentAudio.CA.setGain(Sound.sink, 0, .25f);
		GMLib.sound_stop_all();
		Room.CURRENT.tiles.setVisible(10000012, false);
		Room.CURRENT.tiles.setVisible(10000013, false);
		Room.CURRENT.tiles.setVisible(10000014, false);
		Room.CURRENT.tiles.setVisible(10000015, false);
		// ystart keeps the placed height, which phase 1 falls back down to.
		y=0;
		Room.CURRENT.backgrounds[5].x=640;
		Room.CURRENT.backgrounds[2].alpha=1;
		agh=0;
		Room.CURRENT.backgrounds[3].alpha=.4;
		Room.CURRENT.backgrounds[4].alpha=.1;
		phs=0;
		SuperSawmanScripts.initMidi();
		SuperSawmanScripts.playMusic("sawtheme.mid", false, 1);
	}

	public void step() {
		// Each layer takes the next layer's old x before that layer moves, so backgrounds 3 and 2
		// trail layer 4 by one and two steps.
		Room.CURRENT.backgrounds[2].x=Room.CURRENT.backgrounds[3].x;
		Room.CURRENT.backgrounds[3].x=Room.CURRENT.backgrounds[4].x;
		Room.CURRENT.backgrounds[4].x-=agh;
		// Layers 6, 7 and 5 start moving once agh passes 30, 66 and 100, each at half of agh.
		if (agh>100) {Room.CURRENT.backgrounds[5].x-=agh/2;}
		if (agh>30) {Room.CURRENT.backgrounds[6].x-=agh/2;}
		if (agh>66) {Room.CURRENT.backgrounds[7].x-=agh/2;}
		if (phs==0) {
			agh+=1.5;
			// From 0 in steps of 1.5, agh first exceeds 119 after 80 steps (120), which ends the
			// ramp.
			if (agh>119) {
				agh=0;
				phs=1;
				Room.CURRENT.backgrounds[5].x=0;
				vspeed=8;
			}
		}
		if (phs==1) {
			if (y<ystart) {vspeed+=1;} else {
				vspeed=0;
				phs=2;
				GMLib.sound_play("landsound1");
				alarm[0]=10;
				sprite=Sprite.get("bigland");
				image_index=0;
				image_speed=1;
			}
		}
	}
	
	public void alarmTriggered(int alarmIndex) {
		switch (alarmIndex) {
		case 0:
			sprite=Sprite.get("bigstand");
			image_index=0;
			image_speed=1;
			alarm[1]=14;
			break;
		case 1:
			Room.CURRENT.tiles.setVisible(10000008, true);
			GMLib.sound_play("swordsound1");
			sprite=Sprite.get("bigsaw");
			image_index=0;
			image_speed=1;
			alarm[2]=15;
			break;
		case 2:
			// Tiles 10000012 to 10000015 are shown here only until alarm 3 hides them again three
			// steps later.
			GMLib.instance(Menuchoices.class).visible=true;
			Room.CURRENT.tiles.setVisible(10000012, true);
			Room.CURRENT.tiles.setVisible(10000013, true);
			Room.CURRENT.tiles.setVisible(10000014, true);
			Room.CURRENT.tiles.setVisible(10000015, true);
			GMLib.sound_play("thundersound1");
			alarm[3]=3;
			break;
		case 3:
			Room.CURRENT.tiles.setVisible(10000012, false);
			Room.CURRENT.tiles.setVisible(10000013, false);
			Room.CURRENT.tiles.setVisible(10000014, false);
			Room.CURRENT.tiles.setVisible(10000015, false);
			break;
		default:
			super.alarmTriggered(alarmIndex);
		}
	}
}
