/*
 * A half-transparent flame that starts at speed 8 in a random direction and curls as it goes. Its
 * turn rate spiral starts at 10 or -10 degrees per step and shrinks toward 1 in size, and it
 * creates an Explosion at its position every step until it leaves the room.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Flamesnake extends Entity {
	public double spiral;
	
	public Flamesnake(double x, double y) {
		this(x, y, 0, false, false, true, "sprFLAMESzomg", null);
	}
	
	public Flamesnake(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		image_alpha=.5;
		motion_set(GMLib.random(360),8);
		if (Math.random()<0.5) {spiral=10;} else {spiral=-10;}
	}

	public void step() {
		// Changing by 0.2 per step, spiral reaches a size of about 1 after 45 steps and stops
		// there, so the flame keeps turning slowly.
		if (spiral>1) {spiral+=-.2;}
		if (spiral<-1) {spiral+=.2;}
		setDirection(getDirection()+spiral);
		GMLib.instance_create(x+0, y+0, Explosion.class);
	}
	
	public void outsideRoom() {
		destroy();
	}
}
