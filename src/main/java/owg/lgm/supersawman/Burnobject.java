/*
 * Splits the screen into eight 60-pixel horizontal view strips and makes every BURNflames instance
 * visible. Each step the object is pushed back toward its start point on both axes, so it swings
 * around it. Its x becomes strip 0's xview and moves down one strip per step, while the height set
 * on strip 7 moves up one strip per step.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.room.Room;

public class Burnobject extends Entity {
	double xmax;
	
	public Burnobject(double x, double y) {
		this(x, y, -9999999, false, false, false, null, null);
	}
	
	public Burnobject(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		// a*480/8 puts strip tops at 0, 60, ..., 420, with view and port rows matching.
		for (int a=0;a<8;a++) {Room.CURRENT.views[a].visible=true; Room.CURRENT.views[a].yview=a*480/8; Room.CURRENT.views[a].hview=60; Room.CURRENT.views[a].hport=60; Room.CURRENT.views[a].yport=a*480/8;}
		hspeed=2;
		vspeed=-1.5;
		xmax=1;
		for (BURNflames f : GMLib.instances(BURNflames.class)) {
			f.visible=true;
		}
	}

	public void step() {
		for (int a=7;a>0;a--) {Room.CURRENT.views[a].xview=Room.CURRENT.views[a-1].xview;}
		Room.CURRENT.views[0].xview=(int)x;
		if ((y-ystart)>xmax) {xmax=(y-ystart);}
		for (int a=0;a<7;a++) {Room.CURRENT.views[a].hview=Room.CURRENT.views[a+1].hview; Room.CURRENT.views[a].yview=Room.CURRENT.views[a+1].yview-Room.CURRENT.views[a].hview;}
		// xmax only grows, so a positive offset over xmax is at most 1 and the height at most 66;
		// an offset of half xmax gives 63.
		Room.CURRENT.views[7].hview=(int)(60*(1+(y-ystart)/(xmax*10)));
		Room.CURRENT.views[7].yview=480-Room.CURRENT.views[7].hview;
		// Accelerating toward the start on each axis makes the motion swing past it and back.
		if (x>xstart) {hspeed+=-.3;} else {hspeed+=.3;}
		if (y>ystart) {vspeed+=-.4;} else {vspeed+=.4;}
	}
}
