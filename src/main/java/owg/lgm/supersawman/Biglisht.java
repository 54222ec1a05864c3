/*
 * An expanding ring flash that plays a sound when created, doubles its radius r each step and
 * destroys itself once r passes 640.
 */
package owg.lgm.supersawman;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;

public class Biglisht extends Entity {
	double r;
	
	public Biglisht(double x, double y) {
		this(x, y, 0, false, false, true, null, null);
	}
	
	public Biglisht(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		r=1;
		GMLib.sound_play("throwsound1");
	}

	public void step() {
		// From 1, r runs 2, 4, ... 512 and then 1024 ends it, so the ring is drawn for about ten
		// steps.
		r=r*2;
		if (r>640) {destroy();}
	}
	
	public void render() {
		BlendMode.ADD.set();
		// The first colour fades from white toward black as r nears 640 (r=320 gives grey 127),
		// and the second colour is red.
		GMLib.draw_circle_color(x, y, r, GMLib.make_color_rgb((int)(255-255*(r/640.0)),(int)(255-255*(r/640.0)),(int)(255-255*(r/640.0))), GMLib.c_red, false);
		BlendMode.NORMAL.set();
	}
}
