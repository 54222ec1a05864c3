/*
 * An Evilsmoke variant that, when created, moves at speed 3 toward a point 8 pixels above the
 * Sawman instance and is destroyed only when it leaves the room.
 */
package owg.lgm.supersawman;

import owg.lgm.GMLib;
import owg.lgm.supersawman.bulet.Evilsmoke;

public class Bmog extends Evilsmoke {
	
	public Bmog(double x, double y) {
		this(x, y, -1, false, false, true, "banaanthing", null);
	}
	
	public Bmog(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
		super(x, y, depth, persistent, visible, solid, sprite, mask);
	}

	public void createEvent() {
		Sawman master = GMLib.instance(Sawman.class);
		move_towards_point(master.x, master.y-8, 3);
	}

	/**
	 * An empty override, so whatever the parent does at animation end does not happen here.
	 */
	public void animationEnd() {
		//nothing
	}

	public void outsideRoom() {
		destroy();
	}
}
