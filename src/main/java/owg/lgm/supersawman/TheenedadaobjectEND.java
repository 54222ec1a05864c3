/*
 * End screen that darkens its sprite step by step, then after a delay hides itself, stops the
 * ambient sound, plays briefing music and shows a background; Enter skips the wait, or restarts
 * the game once hidden.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.VK;
import owg.lgm.room.Room;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;

public class TheenedadaobjectEND extends Entity implements KeyListener{
	/**
	 * Fade level, starting at 1 and falling until just under 0.01; used as the grey level of the
	 * blend colour.
	 */
	double gamma;
	public TheenedadaobjectEND(double x,double y){
		this (x, y, 0, false, false, true, "spriteENDSIGN", null);
	}
	public TheenedadaobjectEND(double x, double y, int depth, boolean persistent, boolean solid,boolean visible, String sprite,String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}
	public void createEvent() {
		gamma = 1;
	};

	public void step() {
		if(gamma>0.01){
			gamma+=-0.005;
			// Re-armed on every fading step, so the 180-step countdown only starts once gamma
			// stops falling, about 198 steps after it starts from 1.
			alarm[0]=180;
		}
		// Grey blend from gamma, e.g. gamma 0.5 gives 127 per channel.
		image_blend = GMLib.make_color_rgb((int)(255*gamma), (int)(255*gamma), (int)(255*gamma));
	};

	public void alarmTriggered(int index) {
		switch (index) {
		case 0:
			visible = false;
			GMLib.sound_stop("sndAmbient");
			SuperSawmanScripts.playMusic("Briefing.mid", false, 1);
			Room.CURRENT.backgrounds[0].setBackgroundName("background33");
			Room.CURRENT.backgrounds[0].visible =true;
			break;
		default:
			super.alarmTriggered (index);
		}
	};

	public void keyEvent(KeyEventType type, VK key) {
		switch (type) {
		case PRESS:
			switch (key) {
			case ENTER:
				// Hidden means alarm 0 already ran, so Enter restarts; otherwise it sets the alarm
				// to fire after one step.
				if(!visible){
					GMLib.sound_stop("sndAmbient");
					GMLib.game_restart();
				}else{
					alarm[0] = 1;
				}				
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	};
}
